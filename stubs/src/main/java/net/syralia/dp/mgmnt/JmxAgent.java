/* Stand-in for the host server (the "dp" platform): the JMX agent: the one MBean server of the host, made through MBeanServerFactory. */
package net.syralia.dp.mgmnt;

import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

public class JmxAgent {
    private static final JmxAgent INSTANCE = new JmxAgent();

    private MBeanServer server;

    public static JmxAgent getInstance() {
        return INSTANCE;
    }

    public synchronized MBeanServer getServer() {
        if (server == null) {
            List servers = MBeanServerFactory.findMBeanServer(null);
            server = servers.isEmpty() ? MBeanServerFactory.createMBeanServer() : (MBeanServer) servers.get(0);
        }
        return server;
    }
}
