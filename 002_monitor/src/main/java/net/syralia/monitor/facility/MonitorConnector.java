package net.syralia.monitor.facility;

import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.apiint.DeviceContext;
import net.syralia.dp.edpapi.AbstractConnector;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.edp.server.Facility;
import net.syralia.util.log.Log;

/**
 * The MonitorConnector provides a client driver interface to access the
 * monitoring Service Protocol Extension (SP/E).  It is the endpoint interface
 * to this SP/E contributor for all communications.  The client can fetch and
 * cache basic device object (item) characteristics (DeviceObject, DeviceObjects
 * and DeviceProperty), and associate information with control points to
 * establish data points.
 */
public class MonitorConnector extends AbstractConnector
    implements MC, MonitorFacilityConstants
{
    /** Facility Name. */
    public static final String FAC_MON = "facility_monitor";

    private MonitorFacility facility;
    private MCListener listener = null;
    private DeviceContext context;
    private DeviceObjects dobjs = null;
    private int count, sig;

    /**
     * Constructs a MonitorConnector for the given connection session. Initializes
     * facility message listeners and the device context.
     */
    public MonitorConnector(ConnectionSession cs) {
        super(cs);
        facility =
          getFacility((EDPDeviceConnection)cs.getConnection().getConnection());
        // Queued messages are delivered right here, before context is set. With no listener yet, a
        // signature response is only logged and the other messages are ignored.
        facility.setMessageListener(this);
        context = new DeviceContext(facility.getDeviceID(), getSession());
    }

    public void getSignature(MCListener listener) {
        // Only one listener is held; each call replaces the previous one.
        this.listener = listener;
        // request the signature
        write(new byte[] { OP_SIG_REQ });
    }

    public void getDeviceObjects(MCListener listener) {
        this.listener = listener;
        // count and sig come from the last signature response. Before any response both are 0, so
        // the collection completes at once, empty.
        dobjs = new DeviceObjects(this, count, sig);
    }

    public void setDeviceObjects(DeviceObjects dobjs) {
        this.dobjs = dobjs;
    }

    private void receivedSignature(RPCInputMessage msg) {
        // field1 is the number of device objects and field2 is the signature.
        count = msg.getField1();
        sig = msg.getField2();
        if (listener != null)
            listener.receivedSignature(context, sig);
        else
            Log.log(this, "MonitorConnector: ignored signature",
                    4, 516);
    }

    /**
     * Notifies this monitor connection listener of received device objects.
     */
    protected void receivedDeviceObjects(DeviceObjects dobjs) {
        if (listener != null) {
            listener.receivedDeviceObjects(context, dobjs);
        }
    }

    /**
     * Writes an outgoing message to the facility.
     */
    public void write(byte[] message) {
        facility.write(message);
    }

    /**
     * Handles an incoming message, such as a signature or device object.
     */
    public void messageReceived(Facility f) {
        try {
            while (facility.messageAvailable()) {
                RPCInputMessage msg = new RPCInputMessage(facility.read());
                // Signature responses are handled whatever the state. Everything else goes to the
                // current DeviceObjects, which stays in place after completion so that device
                // requests keep being answered.
                if (msg.getOpcode() == OP_SIG_RESP)
                    receivedSignature(msg);
                else if (dobjs != null)
                    dobjs.receive(context, msg);
                else
                    Log.log(this,
                    "MonitorConnector: ignored opcode " + msg.getOpcode(),
                    4, 516);
            }
        } catch (Exception ex) {
            // Any exception ends the loop; messages still queued wait for the next notification.
            Log.log(this, "MonitorConnector: " + ex,
                    4, 516);
        }
    }

    /**
     * Detaches from the facility and clears the session.
     */
    public void cleanup() {
        // A null listener installs a no-op in MonitorFacility, so later messages are queued but
        // not handled.
        facility.setMessageListener(null);
        this.session = null;
    }

    private MonitorFacility getFacility(EDPDeviceConnection dc) {
        return (MonitorFacility)dc.getFacility(FAC_MON);
    }
}
