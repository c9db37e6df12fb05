/* Stand-in for the host server (the "dp" platform): the session of one device connection, holding its connectors. */
package net.syralia.dp.apiint;

import java.util.HashMap;
import java.util.Map;

import net.syralia.dp.api.Connector;
import net.syralia.dp.api.Server;
import net.syralia.dp.api.Session;
import net.syralia.edp.server.EDPDeviceConnection;

public class ConnectionSession implements Session {
    private final Server server;
    private final Connection connection;
    private final Map<String, Connector> connectors = new HashMap<>();

    public ConnectionSession(Server server, EDPDeviceConnection connection) {
        this.server = server;
        this.connection = new Connection(connection);
    }

    public Connection getConnection() {
        return connection;
    }

    public synchronized Connector getConnector(String name) {
        return connectors.get(name);
    }

    public synchronized void addConnector(String name, Connector connector) {
        connectors.put(name, connector);
    }

    public Server getServer() {
        return server;
    }
}
