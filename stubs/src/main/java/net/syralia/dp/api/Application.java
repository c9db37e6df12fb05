/* Stand-in for the host server (the "dp" platform): an application plug-in, registered by name. */
package net.syralia.dp.api;

public interface Application {
}
