/*
 * Three end-to-end checks on the Monitor plug-in, each with its own Host: start and shutdown
 * registration, values of connected devices reaching their MBeans, and the standalone main
 * printing no errors. The first test uses try/finally and the second try-with-resources, so the
 * Host is closed even when an assertion fails.
 */
package net.syralia.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.edp.device.SimulatedDevice;
import net.syralia.monitor.facility.Installer;
import net.syralia.monitor.main.Startup;

/** Jobs 1, 2 and 11: plug-in start and shutdown, a device connection, the standalone self-check. */
class PluginTest {
    @Test
    void startInstallsTheExtensionAndRegistersTheMonitorAndShutdownUnregistersIt() throws Exception {
        // The Host is declared outside the try so the assertions after close can still read its
        // registries; try-with-resources would put it out of scope.
        Host host = new Host();
        try {
            assertTrue(host.info.getExtension("MONPE") instanceof Installer);
            assertTrue(ProtocolComponentRegistry.getInstance().getExtensions().stream()
                    .anyMatch(e -> e.getName().equals("MONPE")));
            assertTrue(host.info.getExtension("Monitor") instanceof Startup);
            assertEquals("Monitor", host.info.getMappedApplication("monitor-update"));
            assertEquals("Monitor", host.monitor.getUserApplicationPath());
        } finally {
            host.close();
        }
        assertNull(host.info.getExtension("Monitor"));
        assertNull(host.info.getMappedApplication("monitor-update"));
        assertNull(host.info.getServer("Monitor").getStrategy());
    }

    @Test
    void connectedDevicesEachGetAResourceMBeanHoldingTheirValues() throws Exception {
        try (Host host = new Host()) {
            // The first device keeps the values it was created with, while the second gets new
            // ones before connecting, so both kinds must reach the MBeans.
            SimulatedDevice first = host.device(), second = host.device();
            second.setValue("temperature", 30.25);
            second.setValue("label", "fan");
            second.setValue("alarm", true);
            host.connect(first, second);
            for (SimulatedDevice device : new SimulatedDevice[] { first, second }) {
                assertEquals(device.getIdentifier().toString(), host.value(device, "ID"));
                // The property name is passed as the assertion message, so a failure names the
                // property that differs.
                for (String property : new String[] { "temperature", "label", "cycles", "alarm", "level" })
                    assertEquals(device.getValue(property), host.value(device, property), property);
            }

            // After connecting, a value pushed for "level" must still reach the MBean, not only
            // the values present at connect time.
            Host.push(second, "level", 9);
            assertEquals(9, host.value(second, "level"));
        }
    }

    @Test
    void mainRunsTheSelfCheckWithoutError() {
        // The real stderr is kept and put back in finally, so later tests print normally even if
        // main throws.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            Monitor.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        // The check runs only after stderr is restored, so a failure message is not swallowed by
        // the capturing stream.
        assertEquals("", printed.toString());
    }
}
