/* Stand-in for the host server (the "dp" platform): a structured log message. */
package net.syralia.dp.api;

public interface Loggable {
}
