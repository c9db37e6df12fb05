/*
 * Tests the actions attached to the "level" value that a connected simulated device pushes, and
 * the JMX resource bean that holds each device's values. Before each test, a fresh device is
 * connected through the inherited host. Each test then adds an action, either on a data point name
 * or on a filter's output, and pushes values with Host.push. It checks the effect: lines printed
 * to a captured System.out, mail taken in by a local GreenMail SMTP server, entries in the
 * AttributeRegistry, or attribute change notifications from the MBean server. Where an action is
 * removed before a later push, the test also checks that the action stops firing.
 */
package net.syralia.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;
import net.syralia.dp.attributes.AttributeRegistry;
import net.syralia.edp.device.SimulatedDevice;
import net.syralia.monitor.action.EmailAction;
import net.syralia.monitor.action.LogAction;
import net.syralia.monitor.action.StatAction;
import net.syralia.monitor.action.WriteAttributeAction;
import net.syralia.monitor.filter.PassThroughFilter;
import net.syralia.monitor.filter.ThresholdFilter;

/** Jobs 9 and 10: actions on the level that a connected device pushes, and the resource MBean behind them. */
class ActionTest extends HostTest {
    /**
     * Set up again before every test, so no test sees values pushed by another.
     */
    private SimulatedDevice device;

    @BeforeEach
    void connect() throws Exception {
        device = host.device();
        // connect waits until the device is idle, so the first push goes over a finished
        // connection.
        host.connect(device);
    }

    /**
     * Lets printed take a lambda that throws checked exceptions, which Runnable cannot.
     */
    interface Step {
        void run() throws Exception;
    }

    /** What the server prints while the step runs. */
    private static String printed(Step step) throws Exception {
        // The real stream is kept so the finally block can restore it even when the step throws;
        // otherwise later tests would print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer before toString reads it.
        System.setOut(new PrintStream(bytes, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    void logActionLogsTheChangeUntilRemoved() throws Exception {
        LogAction log = new LogAction();
        // The last argument picks the output: for a plain data point it is 0, and FilterTest uses
        // 0 for a filter's positive output and 1 for its negative one.
        host.monitor.addAction("level", log, 0);
        String printed = printed(() -> {
            Host.push(device, "level", 9);
            host.monitor.removeAction(log);
            Host.push(device, "level", 10);
        });
        assertTrue(printed.contains("INFO LogAction: level is 9."), printed);
        assertFalse(printed.contains("level is 10."), printed);
    }

    @Test
    void statActionLogsAMonitorStatOfAFilterOutputUntilRemoved() throws Exception {
        ThresholdFilter threshold = new ThresholdFilter("threshold", "level-threshold", 5);
        // With the value 6 on data point level, this format gives "level above threshold: 6",
        // which the action prints after its "Monitor Stat Message: " prefix.
        StatAction stat = new StatAction(new MessageFormat("{1} above threshold: {0}"));
        host.monitor.addFilter("level", threshold, 0);
        // Output 1 is the threshold filter's negative side, which gets values above 5. Of the
        // pushes 4, 6 and 7, 4 stays on the positive side, only 6 arrives here, and 7 comes after
        // the removal.
        host.monitor.addAction("level-threshold", stat, 1);
        String printed = printed(() -> {
            Host.push(device, "level", 4);
            Host.push(device, "level", 6);
            host.monitor.removeAction(stat);
            Host.push(device, "level", 7);
        });
        assertTrue(printed.contains("INFO StatAction: Monitor Stat Message: level above threshold: 6"), printed);
        assertFalse(printed.contains("threshold: 4"), printed);
        assertFalse(printed.contains("threshold: 7"), printed);
    }

    @Test
    void emailActionMailsTheChangeOnlyThroughAConfiguredSmtpHost() throws Exception {
        GreenMail smtp = new GreenMail(ServerSetup.SMTP);
        smtp.start();
        try {
            // As the assertions read back, the first address is the recipient, the third argument
            // formats the subject and the fourth formats the body, with {1} as the name and {0} as
            // the value.
            host.monitor.addAction("level", new EmailAction("ops@example.com", "monitor@example.com",
                    new MessageFormat("{1} changed"), new MessageFormat("{1} is now {0}")), 0);
            Host.push(device, "level", 9);
            // Until the smtphost property is set, the push leaves the GreenMail inbox empty.
            assertEquals(0, smtp.getReceivedMessages().length);

            // The same action instance mails the next change, so the property takes effect without
            // adding the action again.
            System.setProperty("log.email.smtphost", "localhost");
            Host.push(device, "level", 10);
            // Delivery may lag behind the push, so the test waits up to 5000 for one message
            // instead of reading the inbox at once.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("ops@example.com", mail.getAllRecipients()[0].toString());
            assertEquals("level changed", mail.getSubject());
            assertEquals("level is now 10", GreenMailUtil.getBody(mail).trim());
        } finally {
            // Cleared in finally so that no later test mails through a stopped server.
            System.clearProperty("log.email.smtphost");
            smtp.stop();
        }
    }

    @Test
    void writeAttributeActionPutsTheValueIntoTheRegistryUnderItsOwner() throws Exception {
        PassThroughFilter pass = new PassThroughFilter("pass", "level-pass");
        host.monitor.addFilter("level", pass, 0);
        // This overload attaches to the filter object itself and stores under an explicit
        // attribute name. The one-argument WriteAttributeAction below stores under the data
        // point's own name, "level".
        host.monitor.addAction(pass, new WriteAttributeAction("boiler room", "pump level"), 0);
        host.monitor.addAction("level", new WriteAttributeAction("control room"), 0);
        Host.push(device, "level", 9);
        String id = device.getIdentifier().toString();
        // The registry entry prints as device id, slash, attribute name, equals sign, value, for
        // example "device-1/pump level=9".
        assertEquals(id + "/pump level=9", AttributeRegistry.getInstance().get("boiler room", "pump level").toString());
        assertEquals(id + "/level=9", AttributeRegistry.getInstance().get("control room", "level").toString());
    }

    @Test
    void theResourceMBeanIsAMonitorXMBeanThatNotifiesAttributeChanges() throws Exception {
        assertEquals(MonitorXMBean.class.getName(), host.jmx.getMBeanInfo(host.resource(device)).getClassName());
        List<Notification> changes = new CopyOnWriteArrayList<>();
        // The list is a CopyOnWriteArrayList because the listener adds to it while the test thread
        // reads it.
        host.jmx.addNotificationListener(host.resource(device), (n, h) -> changes.add(n), null, null);
        Host.push(device, "level", 8);
        assertEquals(1, changes.size());
        AttributeChangeNotification change = (AttributeChangeNotification) changes.get(0);
        assertEquals("level", change.getAttributeName());
        // The old value 3 is the initial level that Host.device declares.
        assertEquals(3, change.getOldValue());
        assertEquals(8, change.getNewValue());
    }
}
