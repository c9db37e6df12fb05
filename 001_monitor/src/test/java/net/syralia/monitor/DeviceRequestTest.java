/*
 * Tests requests sent by the connected device itself: reading a resource value into the device,
 * writing the device's own value to the resource, and the error codes for objects the device type
 * does not declare. It also checks that the MonitorListener is told of a device type's data points
 * once and can veto received values.
 */
package net.syralia.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;

import org.junit.jupiter.api.Test;

import net.syralia.dp.api.Context;
import net.syralia.edp.device.SimulatedDevice;
import net.syralia.monitor.datapoint.DataPoint;

/** Jobs 3 and 4: the device reads and writes values on the server; the Monitor's listener. */
class DeviceRequestTest extends HostTest {
    @Test
    void deviceReadsTheResourceValueAndWritesItsOwn() throws Exception {
        SimulatedDevice device = host.device();
        host.connect(device);
        host.jmx.setAttribute(host.resource(device), new Attribute("cycles", 12));
        // Object numbers follow the addProperty order in Host.device, so 2 is cycles and 1 is
        // label; 0 means success.
        assertEquals(0, device.readFromServer(2));
        assertEquals(12, device.getValue("cycles"));

        assertEquals(0, device.writeToServer(1, "valve"));
        assertEquals("valve", host.value(device, "label"));
    }

    @Test
    void requestsForAnUndeclaredObjectAreAnsweredWithAnError() throws Exception {
        SimulatedDevice device = host.device();
        device.addObject(1, "schedule");
        host.connect(device);
        // The expected codes are compared as they stand; the write gets a different code than the
        // two reads.
        assertEquals(-17, device.readFromServer(5));
        assertEquals(-17, device.readFromServer(6));
        assertEquals(-16, device.writeToServer(6, 1));
    }

    @Test
    void listenerIsToldOfNewDataPointsOnceAndMayVetoValues() throws Exception {
        List<List<String>> told = new ArrayList<>();
        // Replaces the Host's own listener, so host.context returns nothing in this test.
        host.monitor.setListener(new MonitorListener() {
            public boolean receivedValue(Context ctx, DataPoint dp, Object value) {
                return !dp.getName().equals("level");
            }

            public void deviceDataPoints(Context ctx, List dataPoints) {
                List<String> names = new ArrayList<>();
                for (Object dp : dataPoints)
                    names.add(((DataPoint) dp).getName());
                told.add(names);
            }
        });
        SimulatedDevice first = host.device(), second = host.device();
        host.connect(first);
        host.connect(second);
        // Only one list arrives for the two devices, since both are of the same device type.
        assertEquals(List.of(List.of("temperature", "label", "cycles", "alarm", "level")), told);
        assertEquals(false, host.value(second, "alarm"));
        Host.push(second, "level", 8);
        // The veto on "level" keeps 8 out of the second device's resource.
        assertNotEquals(8, host.value(second, "level"));
    }
}
