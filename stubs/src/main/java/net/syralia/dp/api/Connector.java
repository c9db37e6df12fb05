/* Stand-in for the host server (the "dp" platform): a connector of a protocol extension, one per session. */
package net.syralia.dp.api;

public interface Connector {
}
