/*
 * Tests how the Monitor manages data points. It covers adding, listing and removing them, refusing
 * name clashes, setting and getting values through a device context, swapping value accessors,
 * fetching on demand, timer-driven collection, and the ready-made data points. Most tests connect
 * a simulated device, act on host.monitor, and then read the result back as an attribute of the
 * device's resource MBean through host.value. Work that completes later on the device or on a
 * timer is awaited with Host.idle or Host.await before any assertion. A data point added after a
 * connection is only collected by the next host.connect, which is why several tests connect twice.
 */
package net.syralia.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.edp.device.SimulatedDevice;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.DataPointValueAccessorImpl;
import net.syralia.monitor.collection.DevicePropertyValueAccessor;
import net.syralia.monitor.collection.SampleDataPointValueAccessor;
import net.syralia.monitor.collection.TimerSchedule;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.monitor.datapoint.DeviceIDDataPoint;
import net.syralia.monitor.datapoint.FacilitiesDataPoint;
import net.syralia.monitor.datapoint.LoopBackDataPoint;
import net.syralia.monitor.datapoint.PingStatusDataPoint;
import net.syralia.monitor.datapoint.TargetLastUpdatedDataPoint;
import net.syralia.monitor.datapoint.TargetListDataPoint;
import net.syralia.monitor.datapoint.TargetPendingVersionDataPoint;
import net.syralia.monitor.datapoint.TargetVersionDataPoint;
import net.syralia.monitor.filter.PassThroughFilter;

/** Jobs 5, 6 and 7: data point management, timer-driven collection, the ready-made data points. */
class DataPointTest extends HostTest {
    @Test
    void dataPointsAreAddedOnceListedAndRemoved() throws Exception {
        PassThroughFilter copy = new PassThroughFilter("copy", "speed-copy");
        host.monitor.addDataPoint("speed", Integer.class.getName(), 0);
        host.monitor.addDataPoint(new DataPoint("mode", String.class.getName(), 0));
        // A filter's filtered name becomes a data point name in its own right, so "speed-copy"
        // shows up in the listing.
        host.monitor.addFilter("speed", copy, 0);
        assertEquals(Set.of("speed", "mode", "speed-copy"), new HashSet<>(host.monitor.getDataPointNames()));

        // A name already in use is refused even with a different type, and a name held by a filter
        // output is refused as well.
        assertThrows(MonitorException.class, () -> host.monitor.addDataPoint("speed", String.class.getName(), 0));
        assertThrows(MonitorException.class,
                () -> host.monitor.addDataPoint(new DataPoint("speed-copy", String.class.getName(), 0)));
        DataPoint unnamed = new DataPoint("unnamed", String.class.getName(), 0);
        unnamed.setDeviceList(List.of(new DeviceMember("00:1a:2b")));
        // The failed add must leave no entry behind, as the next assertion checks.
        assertThrows(MonitorException.class, () -> host.monitor.addDataPoint(unnamed));
        assertFalse(host.monitor.getDataPointNames().contains("unnamed"));

        host.monitor.removeDataPoint("mode");
        host.monitor.removeFilter(copy);
        // Removing the filter also removes its filtered name, so only "speed" is left.
        assertEquals(List.of("speed"), host.monitor.getDataPointNames());
    }

    @Test
    void removingADataPointDropsItFromTheResourcesOfItsDevices() throws Exception {
        SimulatedDevice device = host.device();
        host.connect(device);
        // Removing a data point unregisters the resource MBean of each connected device that had
        // it; the next connect registers the resource again without that attribute.
        host.monitor.removeDataPoint("temperature");
        assertFalse(host.jmx.isRegistered(host.resource(device)));

        host.connect(device);
        // 7 is the cycles value declared in Host.device, read back from the rebuilt resource.
        assertEquals(7, host.value(device, "cycles"));
        for (MBeanAttributeInfo attribute : host.jmx.getMBeanInfo(host.resource(device)).getAttributes())
            assertNotEquals("temperature", attribute.getName());
    }

    @Test
    void settingADevicePropertyValueReachesTheDevice() throws Exception {
        SimulatedDevice device = host.device();
        host.connect(device);
        // label carries SERVER_WRITE, so the value is sent to the device; idle waits for that
        // exchange before the device is checked.
        host.monitor.setDataPointValue(host.context(device), "label", "valve");
        Host.idle(device);
        assertEquals("valve", device.getValue("label"));
        assertEquals("valve", host.value(device, "label"));

        DataPoint elsewhere = new DataPoint("elsewhere", String.class.getName(), 0);
        elsewhere.setDeviceList(List.of(new DeviceMember("other")));
        host.monitor.addDataPoint(elsewhere);
        // The "elsewhere" data point's device list names another device, temperature lacks
        // SERVER_WRITE, and "none" does not exist; all three throw.
        assertThrows(MonitorException.class, () -> host.monitor.setDataPointValue(host.context(device), "elsewhere", "x"));
        assertThrows(MonitorException.class, () -> host.monitor.setDataPointValue(host.context(device), "temperature", 3.0));
        assertThrows(MonitorException.class, () -> host.monitor.setDataPointValue(host.context(device), "none", 3.0));
    }

    @Test
    void gettingAValueAsksTheAccessorAndRefusesAsynchronousDataPoints() throws Exception {
        SimulatedDevice device = host.device();
        host.connect(device);
        host.monitor.addDataPoint(new DeviceIDDataPoint());
        assertEquals(device.getIdentifier().toString(), host.monitor.getDataPointValue(host.context(device), "deviceID"));

        device.setValue("temperature", 25.0);
        // For a polled property, the call returns null at once. The fresh 25.0 reaches the
        // resource only after the device exchange, which idle waits for.
        assertNull(host.monitor.getDataPointValue(host.context(device), "temperature"));
        Host.idle(device);
        assertEquals(25.0, host.value(device, "temperature"));

        // alarm is pushed by the device (CLIENT_NOTIFY), so there is nothing to ask for and the
        // call is refused.
        assertThrows(MonitorException.class, () -> host.monitor.getDataPointValue(host.context(device), "alarm"));
        assertThrows(MonitorException.class, () -> host.monitor.getDataPointValue(host.context(device), "none"));
    }

    @Test
    void collectionInfoGivesAndReplacesTheAccessorsOfSynchronousDataPoints() throws Exception {
        SimulatedDevice device = host.device();
        host.connect(device);
        host.monitor.addDataPoint("sample", String.class.getName(), 0);
        Map info = host.monitor.getDataPointCollectionInfo();
        // Polled device properties get a DevicePropertyValueAccessor, while a data point added by
        // name has no accessor at all.
        assertTrue(info.get("temperature") instanceof DevicePropertyValueAccessor);
        assertNull(info.get("sample"));

        DataPointValueAccessor sample = new SampleDataPointValueAccessor();
        // An accessor given to the pushed alarm data point is ignored and stays null, while sample
        // takes the new accessor.
        host.monitor.setDataPointCollectionInfo(Map.of("sample", sample, "alarm", sample));
        assertSame(sample, host.monitor.getDataPointCollectionInfo().get("sample"));
        assertNull(host.monitor.getDataPointCollectionInfo().get("alarm"));
        // The next connect collects sample through the new accessor, whose values start with "Test
        // Value ".
        host.connect(device);
        assertTrue(((String) host.value(device, "sample")).startsWith("Test Value "));
    }

    @Test
    void fetchConnectsTheDevicesOfTheDataPointAndCollectsIt() throws Exception {
        SimulatedDevice device = host.device();
        host.monitor.addDataPoint("speed", Integer.class.getName(), 0);
        // the Monitor has its server from the first device connection on
        assertThrows(MonitorException.class, () -> host.monitor.fetchDataPointValue("speed"));
        host.connect(device);
        device.setValue("cycles", 42);
        // Still 7, because changing the device alone does not update the resource.
        assertEquals(7, host.value(device, "cycles"));
        // fetch makes the server collect the value; once the device is idle, the resource shows
        // 42.
        host.monitor.fetchDataPointValue("cycles");
        Host.idle(device);
        assertEquals(42, host.value(device, "cycles"));

        DataPoint gone = new DataPoint("gone", String.class.getName(), 0);
        gone.setDeviceList(List.of(new DeviceMember("unknown device")));
        host.monitor.addDataPoint(gone);
        // A device list naming a device that was never registered makes the fetch fail, as does an
        // unknown data point name.
        assertThrows(MonitorException.class, () -> host.monitor.fetchDataPointValue("gone"));
        assertThrows(MonitorException.class, () -> host.monitor.fetchDataPointValue("none"));
    }

    @Test
    void timerDataPointsAreCollectedWhenTheTimerFires() throws Exception {
        SimulatedDevice device = host.device();
        host.connect(device);
        // Adding a timer data point registers the Monitor timer MBean and leaves the device
        // without a resource until the timer's collection registers it again.
        host.monitor.addDataPoint(new LoopBackDataPoint(50));
        assertTrue(host.jmx.isRegistered(new ObjectName("Monitor:service=timer")));
        assertFalse(host.jmx.isRegistered(host.resource(device)));

        // await gives up silently after ten seconds, so a timer that never fires surfaces as the
        // failing assertion below it.
        Host.await(() -> host.jmx.isRegistered(host.resource(device))
                && Boolean.TRUE.equals(host.value(device, "loop-back")));
        assertEquals(true, host.value(device, "loop-back"));
    }

    @Test
    void aTimerNotificationConnectsForItsOwnDataPointOnly() throws Exception {
        SimulatedDevice device = host.device();
        host.connect(device);
        List<String> collected = new CopyOnWriteArrayList<>();
        // soon's timer is due after 100 and later's after 3600000.
        host.monitor.addDataPoint(timed("soon", 100, collected));
        host.monitor.addDataPoint(timed("later", 3600000, collected));
        Host.await(() -> !collected.isEmpty());
        // Gives any surplus collection time to show up before the exact count is checked: each
        // name must appear once.
        Thread.sleep(300);
        assertEquals(Set.of("soon", "later"), new HashSet<>(collected));
        assertEquals(2, collected.size());

        host.monitor.removeDataPoint("soon");
        assertFalse(host.monitor.getDataPointNames().contains("soon"));
    }

    /** A data point collected on a timer that fires once, after the delay; it notes each collection. */
    private static DataPoint timed(String name, long delay, List<String> collected) throws MonitorException {
        DataPoint dp = new DataPoint(name, String.class.getName(), 0);
        // The anonymous accessor records its data point's name on each collection and returns that
        // name as the value.
        DataPointValueAccessorImpl accessor = new DataPointValueAccessorImpl(0) {
            public Object getValue(Context context) {
                collected.add(name);
                return name;
            }
        };
        // The timer's start is the current time plus the delay.
        accessor.setTimerSchedule(new TimerSchedule(new Date(System.currentTimeMillis() + delay), 10, 1));
        dp.setDataPointValueAccessor(accessor);
        return dp;
    }

    @Test
    void readyMadeDataPointsComputeTheirValuesForTheConnectedDevice() throws Exception {
        SimulatedDevice device = host.device();
        String id = device.getIdentifier().toString();
        FirmwareManager firmware = new FirmwareManager();
        // A fixed Date, so the equality check on target-last-updated is exact.
        Date updated = new Date(1700000000000L);
        firmware.setTarget(id, 0, 3, 3, new Date(0));
        // As the assertions read back, target 1 gets version 5, pending version 6 and the updated
        // date.
        firmware.setTarget(id, 1, 5, 6, updated);
        // Registered so the firmware data points can find the manager; the finally block
        // unregisters it even when a step fails.
        host.info.registerExtension("FirmwareManager", firmware);
        try {
            host.connect(device);
            host.monitor.addDataPoint(new DeviceIDDataPoint());
            host.monitor.addDataPoint(new FacilitiesDataPoint());
            host.monitor.addDataPoint(new TargetListDataPoint());
            host.monitor.addDataPoint(new TargetVersionDataPoint(1));
            host.monitor.addDataPoint(new TargetPendingVersionDataPoint(1));
            host.monitor.addDataPoint(new TargetLastUpdatedDataPoint(1));
            // The second connect collects the data points added after the first.
            host.connect(device);
        } finally {
            host.info.unRegisterApplication("FirmwareManager");
        }
        assertEquals(id, host.value(device, "deviceID"));
        assertEquals(List.of("client loopback", "connection control"), host.value(device, "facilities"));
        assertEquals(List.of(0, 1), host.value(device, "target-list"));
        assertEquals(5, host.value(device, "target-version"));
        assertEquals(6, host.value(device, "target-pending-version"));
        assertEquals(updated, host.value(device, "target-last-updated"));
    }

    @Test
    void pingStatusIsTrueForAnAnsweringAddressOnly() throws Exception {
        // The .invalid top-level domain is reserved never to resolve, so far cannot answer a ping.
        SimulatedDevice near = host.device("localhost"), far = host.device("nohost.invalid");
        host.connect(near, far);
        host.monitor.addDataPoint(new PingStatusDataPoint(500));
        // The second connect collects ping-status for both devices in one connection.
        host.connect(near, far);
        assertEquals(true, host.value(near, "ping-status"));
        assertEquals(false, host.value(far, "ping-status"));
    }
}
