/* Stand-in for the host server (the "dp" platform): the server of one application.
 * connect() does what the host does when devices of the application are connected: one EDP
 * connection a device, with the facility and the connector of each installed protocol extension
 * and the loopback connector, handed to the application's strategy. */
package net.syralia.dp.api;

import java.util.ArrayList;
import java.util.List;

import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.apiint.DeviceContext;
import net.syralia.dp.connection.AICConnectionAttributes;
import net.syralia.dp.edpapi.LoopBackConnector;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.edp.server.Facility;
import net.syralia.protocol.common.ConnectionException;
import net.syralia.protocol.common.DeviceIdentifier;

public class Server {
    private Strategy strategy;
    private final Logging logger = new Logging() {
        public void log(String message, Object level) {
            System.out.println(level + ": " + message);
        }

        public void log(Loggable message, Object level) {
            System.out.println(level + ": " + message);
        }
    };

    public void setNewConnectionStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public Logging getLogger() {
        return logger;
    }

    public LoggableFactory getLoggableFactory() {
        return message -> new Loggable() {
            public String toString() {
                return String.valueOf(message);
            }
        };
    }

    public void connect(List devices, AICConnectionAttributes attributes) throws ConnectionException {
        if (strategy == null)
            throw new ConnectionException("No application to connect the devices to");
        DeviceManager manager = ServerInfo.getInstance().getDeviceManager();
        List<OutgoingMessageReceiver> lines = new ArrayList<>();
        for (Object device : devices) {
            OutgoingMessageReceiver line = manager.getLine((DeviceIdentifier) device);
            if (line == null)
                throw new ConnectionException("Unknown device " + device);
            lines.add(line);
        }
        for (int i = 0; i < lines.size(); i++) {
            DeviceIdentifier id = (DeviceIdentifier) devices.get(i);
            strategy.execute(new DeviceContext(id, open(id, lines.get(i))));
        }
    }

    private ConnectionSession open(DeviceIdentifier id, OutgoingMessageReceiver line) throws ConnectionException {
        EDPDeviceConnection connection = new EDPDeviceConnection();
        ConnectionSession session = new ConnectionSession(this, connection);
        try {
            for (InstallableProtocolExtension extension : ProtocolComponentRegistry.getInstance().getExtensions()) {
                ClassLoader loader = extension.getClass().getClassLoader();
                Facility facility = (Facility) loader.loadClass(extension.getFacilityClassName())
                        .getConstructor(OutgoingMessageReceiver.class).newInstance(line);
                facility.setDeviceID(id);
                connection.addFacility(extension.getFacilityName(), facility);
                session.addConnector(extension.getConnectorName(), (Connector) loader.loadClass(
                        extension.getConnectorClassName()).getConstructor(ConnectionSession.class).newInstance(session));
            }
        } catch (ReflectiveOperationException e) {
            throw new ConnectionException("Cannot open a session for " + id + ": " + e);
        }
        session.addConnector("connector_loopback", new LoopBackConnector(line));
        return session;
    }
}
