/*
 * Starts the Monitor plug-in through its plugin MBean and finds the Monitor as the strategy of the
 * server mapped to "monitor-update". It creates simulated devices of the Monitor's device type,
 * and offers helpers to connect them, wait for them, and read values from each device's resource
 * MBean. A listener set up at start stores each device's context whenever a value arrives, and
 * context() returns it from there. close() shuts the plug-in down, unregisters every "Monitor:"
 * MBean and removes every device this host registered.
 */
package net.syralia.monitor;

import static net.syralia.edp.device.SimulatedDevice.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Server;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.connection.AICConnectionAttributes;
import net.syralia.dp.mgmnt.JmxAgent;
import net.syralia.edp.device.SimulatedDevice;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.monitor.main.Plugin;

/** The host stand-in with the Monitor plug-in started as the plug-in loader starts it, and its devices. */
class Host implements AutoCloseable {
    /**
     * Static, so device identifiers stay unique across Host instances while the singleton device
     * manager keeps its entries; the first device is "device-1".
     */
    private static int devices;

    final MBeanServer jmx = JmxAgent.getInstance().getServer();
    final ServerInfo info = ServerInfo.getInstance();
    final ObjectName plugin = new ObjectName("dp:service=plugin,name=Monitor");
    final Server server;
    final Monitor monitor;
    private final List<SimulatedDevice> registered = new ArrayList<>();
    /**
     * Written by the listener callbacks and read by context().
     */
    private final Map<String, Context> contexts = new ConcurrentHashMap<>();

    Host() throws Exception {
        jmx.registerMBean(new Plugin("net.syralia.monitor.main.Startup"), plugin);
        jmx.invoke(plugin, "start", null, null);
        server = info.getServer(info.getMappedApplication("monitor-update"));
        // Every test drives this cast Monitor directly.
        monitor = (Monitor) server.getStrategy();
        // the contexts of the connected devices, as an application of the Monitor sees them
        monitor.setListener(new MonitorListener() {
            public boolean receivedValue(Context ctx, DataPoint dp, Object value) {
                contexts.put(ctx.getIdentifier().toString(), ctx);
                return true;
            }

            public void deviceDataPoints(Context ctx, List dataPoints) {
            }
        });
    }

    /** A device of the Monitor's device type: polled temperature, label and cycles, pushed alarm and level. */
    SimulatedDevice device() {
        return device("localhost");
    }

    SimulatedDevice device(String address) {
        SimulatedDevice device = new SimulatedDevice("device-" + ++devices);
        // Declaration order also numbers the device's objects, from 0 for temperature to 4 for
        // level. Polled properties carry SERVER_READ, and pushed ones carry CLIENT_NOTIFY.
        device.addProperty("temperature", SERVER_READ, FLOAT, "C", "Temperature", 21.5);
        device.addProperty("label", SERVER_READ | SERVER_WRITE | CLIENT_WRITE, ASCII, "", "Label", "pump");
        device.addProperty("cycles", SERVER_READ | SERVER_WRITE, INT, "", "Cycles", 7);
        device.addProperty("alarm", CLIENT_NOTIFY, BOOL, "", "Alarm", false);
        device.addProperty("level", CLIENT_NOTIFY, INT, "", "Level", 3);
        // The device must be known to the device manager under the Monitor's device type before
        // server.connect can reach it.
        info.getDeviceManager().addDevice(monitor.getDeviceType(), device.getIdentifier(), address, device);
        registered.add(device);
        return device;
    }

    void connect(SimulatedDevice... devices) throws Exception {
        List<Object> ids = new ArrayList<>();
        for (SimulatedDevice device : devices)
            ids.add(device.getIdentifier());
        // All given devices are connected in one call.
        server.connect(ids, new AICConnectionAttributes(monitor.getDeviceType()));
        idle(devices);
    }

    static void idle(SimulatedDevice... devices) throws InterruptedException {
        for (SimulatedDevice device : devices)
            device.awaitIdle(5000);
    }

    Context context(SimulatedDevice device) {
        // Null until the listener has seen a value from the device, or when a test has replaced
        // the listener.
        return contexts.get(device.getIdentifier().toString());
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to ten seconds for the condition. */
    static void await(Condition condition) throws Exception {
        // The condition is checked before any sleep. The loop ends silently at the deadline, so
        // the caller's own assertion must catch a condition that never held.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end)
            Thread.sleep(50);
    }

    /** Sets a value on the device and waits until the device has sent it. */
    static void push(SimulatedDevice device, String property, Object value) throws InterruptedException {
        device.setValue(property, value);
        idle(device);
    }

    ObjectName resource(SimulatedDevice device) throws Exception {
        // Each device has one resource, keyed by its identifier.
        return new ObjectName("Monitor:name=datapoints,source=Monitor,id=" + device.getIdentifier());
    }

    /**
     * Attribute names are the data point names.
     */
    Object value(SimulatedDevice device, String dataPoint) throws Exception {
        return jmx.getAttribute(resource(device), dataPoint);
    }

    public void close() throws Exception {
        jmx.invoke(plugin, "shutdown", null, null);
        jmx.unregisterMBean(plugin);
        // Removes the device resources and the timer MBean left behind, so the next Host starts on
        // an empty "Monitor" domain.
        for (ObjectName name : jmx.queryNames(new ObjectName("Monitor:*"), null))
            jmx.unregisterMBean(name);
        for (SimulatedDevice device : registered)
            info.getDeviceManager().removeDevice(device.getIdentifier());
    }
}
