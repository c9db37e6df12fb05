/* Example of the host's part, on the host stand-in: the plug-in loader registers and starts the
 * Monitor plug-in, two simulated devices of the Monitor's device type connect, and each device's
 * resource MBean is read back through JMX: its ID and the value of each data point. It starts
 * whichever part is on the class path. */
package net.syralia.dp.example;

import static net.syralia.edp.device.SimulatedDevice.*;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.syralia.dp.api.Server;
import net.syralia.dp.api.Strategy;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.connection.AICConnectionAttributes;
import net.syralia.dp.mgmnt.JmxAgent;
import net.syralia.edp.device.SimulatedDevice;

public class MonitorExample {
    public static void main(String[] args) throws Exception {
        // the plug-in loader: load the plug-in's MBean by name, register it and start it
        MBeanServer jmx = JmxAgent.getInstance().getServer();
        Object plugin = Class.forName("net.syralia.monitor.main.Plugin").getConstructor(String.class)
                .newInstance("net.syralia.monitor.main.Startup");
        ObjectName pluginName = new ObjectName("dp:service=plugin,name=Monitor");
        jmx.registerMBean(plugin, pluginName);
        jmx.invoke(pluginName, "start", null, null);

        // two devices of the type the Monitor watches call in on the Monitor's path
        ServerInfo info = ServerInfo.getInstance();
        Server server = info.getServer(info.getMappedApplication("monitor-update"));
        Strategy monitor = server.getStrategy();
        String deviceType = (String) monitor.getClass().getMethod("getDeviceType").invoke(monitor);
        List<SimulatedDevice> devices = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            SimulatedDevice device = new SimulatedDevice("device-" + i);
            device.addProperty("temperature", SERVER_READ, FLOAT, "C", "Boiler temperature", 20.5 + i);
            device.addProperty("label", SERVER_READ | SERVER_WRITE, ASCII, "", "Device label", "pump " + i);
            device.addProperty("cycles", SERVER_READ, INT, "", "Pump cycles", 1000 * i);
            device.addProperty("alarm", CLIENT_NOTIFY, BOOL, "", "Alarm raised", i == 2);
            info.getDeviceManager().addDevice(deviceType, device.getIdentifier(), "localhost", device);
            devices.add(device);
            ids.add(device.getIdentifier());
        }
        server.connect(ids, new AICConnectionAttributes(deviceType));
        for (SimulatedDevice device : devices)
            device.awaitIdle(5000);

        for (SimulatedDevice device : devices) {
            ObjectName name = new ObjectName("Monitor:name=datapoints,source=Monitor,id=" + device.getIdentifier());
            System.out.println(name);
            for (MBeanAttributeInfo attribute : jmx.getMBeanInfo(name).getAttributes())
                if (!attribute.getName().equals("Server"))
                    System.out.println("  " + attribute.getName() + " = " + jmx.getAttribute(name, attribute.getName()));
        }
        jmx.invoke(pluginName, "shutdown", null, null);
    }
}
