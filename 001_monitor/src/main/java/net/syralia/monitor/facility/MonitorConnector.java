package net.syralia.monitor.facility;

import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.apiint.DeviceContext;
import net.syralia.dp.edpapi.AbstractConnector;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.edp.server.Facility;
import net.syralia.util.log.Log;

/**
 * This connector serves as the main connection point between the monitoring facility
 * embodied in the device client and the Enterprise application running on the network.
 * Data requests made by the device client are serviced by an intermediary (this class)
 * which abstracts the inbound and outbound communications to the remote device. As far
 * as the enterprise is concerned, the connector appears as a network peer providing the
 * requested service directly.
 * <p>
 * The primary role of this class is to negotiate the retrieval of the meta-data
 * collection for the device as well as field inbound responses to outbound RPCs.
 * {@linkplain DeviceObject Devices objects} are normally controlled using an RPC
 * and they are mentioned at a high level because they blur the line between a
 * notifications and data messages since they are dynamic and carry values.
 */
public class MonitorConnector extends AbstractConnector
			      implements MC, MonitorFacilityConstants {

    public static final String FAC_MON = "facility_monitor";

    private MonitorFacility facility;		// reference to core facility object
    /**
     * One listener serves both signature and collection queries; each query replaces the previous
     * listener.
     */
    private MCListener listener = null;	// user-handler for responses
    private DeviceContext context;		// device context being targeted by client
    private DeviceObjects dobjs = null;	// only store most recent collection
    /**
     * count and sig keep the values from the most recent signature response and size the next
     * collection; before any response both are 0.
     */
    private int count;			// temp store for signature query
    private int sig;			// temp store for signature query


    /**
     * Creates the connector for the given session and registers it as the
     * message listener of the monitoring facility.
     */
    public MonitorConnector(ConnectionSession session) {
	super(session);
        this.facility = getFacility((EDPDeviceConnection)session.getConnection().getConnection());
        this.facility.setMessageListener(this);
        // This context targets the facility's device and is passed to every listener callback and
        // device object.
        this.context = new DeviceContext(this.facility.getDeviceID(), getSession());
    }


    /**
     * Queries the device for its signature of device objects.  The signature is simply a
     * unique identifier that changes anytime the set of device objects changes.  It can be
     * used without loss of atomicity to indicate if the device objects have changed prior
     * to requesting them.
     */
    public void getSignature(MCListener listener) {
	this.listener = listener;
	write(new byte[] { OP_SIG_REQ });
    }


    /**
     * Queries the device for its collection of device objects.  The client will work
     * in concert with the monitoring facility to obtain and construct the collection
     * on the backend.  Upon a successful construction, the MCListener interface will
     * be notified via a generated {@link DeviceObjects} instance.
     */
    public void getDeviceObjects(MCListener listener) {
	this.listener = listener;
	// The listener is set first because a collection with no objects completes inside the
	// DeviceObjects constructor and notifies it at once. Before any signature response count is 0,
	// so that is what happens.
	this.dobjs = new DeviceObjects(this, count, sig);
    }


    /**
     * Attaches a previously configured (or reconstructed) device collection to the
     * responses returned by this instance.  This method is used to attach a new
     * collection upon a previous collection, if any, and if a signature query
     * indicates that the device objects for the device have changed.
     */
    public void setDeviceObjects(DeviceObjects dobjs) {
	// Only the collection held here receives routed messages; a replaced collection gets none.
	this.dobjs = dobjs;
    }


    /**
     * Handles signature response from the remote device.
     */
    private void receivedSignature(RPCInputMessage msg) {
	this.count = msg.getField1();
	this.sig = msg.getField2();

	// A signature response without a listener is logged and dropped, but count and sig are still
	// updated.
	if (this.listener != null)
	    this.listener.receivedSignature(context, this.sig);
	else
	    Log.log(this, "MonitorConnector: ignored signature", 4, 516);
    }


    /**
     * Handles a completed device object collection from the remote device.
     */
    protected void receivedDeviceObjects(DeviceObjects dobjs) {
	// With no listener the completed collection is dropped without a log entry.
	if (this.listener != null)
	    this.listener.receivedDeviceObjects(context, dobjs);
    }


    /**
     * Writes an opaque message to the monitoring facility.  The message
     * is forwarded as-is.
     */
    public void write(byte[] data) {
	this.facility.write(data);
    }


    /**
     * Receives information from the remote device.  Signature responses are
     * handled here; all other messages go to the current object collection.
     */
    public void messageReceived(Facility inFacility) {
	try {
	    // Drains every available message per notification. Signature responses are handled here,
	    // so they never reach the collection.
	    while (this.facility.messageAvailable()) {
		RPCInputMessage msg = new RPCInputMessage(this.facility.read());

		if (msg.getOpcode() == OP_SIG_RESP)	// signature response
		    receivedSignature(msg);
		else if (this.dobjs != null)
		    this.dobjs.receive(context, msg);
		else
		    Log.log(this, "MonitorConnector: ignored opcode " + msg.getOpcode(), 4, 516);
	    }
	} catch (Exception e) {
	    // Any exception ends this drain and is logged, not rethrown.
	    Log.log(this, "MonitorConnector: " + e, 4, 516);
	}
    }


    /**
     * Cleans up connection with remote endpoint.
     */
    public void cleanup() {
	this.facility.setMessageListener(null);
	this.session = null;
    }


    /**
     * Gets monitoring facility instance from the edp connection.
     */
    private MonitorFacility getFacility(EDPDeviceConnection con) {
        return (MonitorFacility)con.getFacility(FAC_MON);
    }
}
