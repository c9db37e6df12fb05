/* Stand-in for the host server (the "dp" platform): a device connection session with its connectors. */
package net.syralia.dp.api;

public interface Session {
    Connector getConnector(String name);

    Server getServer();
}
