package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.util.log.Log;

/**
 * This class represents the collection of device objects in the Monitoring
 * Protocol.  Device objects are analogous to "device points" in EMB-ADC, i.e.,
 * the basic level of informational abstraction is still the value and its
 * associated metadata.  To the extent that all such values are conveyed by
 * RPC, "device properties" are merely a special case of "device objects"
 * utilizing the remote procedure call mechanism to Get and Set specific values.
 */
public class DeviceObjects implements MonitorFacilityConstants {
    /**
     * Upper bound on the collection size announced by the device; counts outside 0..CDT_MAX are
     * treated as zero.
     */
    private static final int CDT_MAX = 1000;

    private MonitorConnector con;	// owning connector
    private int total;			// total objects to be collected
    private int sig;			// associated signature identifier
    private int received;			// objects processed so far
    private DeviceObject[] objects;	// collection of objects


    /**
     * Constructor is protected since collection should be created via the
     * connector object.  Device objects of a given type should be created
     * via the appropriate constuctors in the derived class from the
     * raw data received over the wire; however, the derived classes can be
     * passed back to the caller if desired.
     */
    protected DeviceObjects(MonitorConnector con, int total, int sig)
    {
	this.con = con;
	this.sig = sig;
	this.total = total;

	if (this.total < 0 || this.total > CDT_MAX)
	{
	    log("DeviceObjects: Too many CDT entries=" + total);
	    // The parameter is reset too because the array size and the request decision below read
	    // it; a negative count would otherwise throw NegativeArraySizeException.
	    total = 0;
	    this.total = 0;
	}

	// With zero objects nothing is requested and complete() runs inside this constructor, so the
	// connector's listener is notified before the caller gets the instance.
	this.objects = new DeviceObject[total];
	this.received = 0;

	// request device objects; build collection in our receive handler below
	if (total > 0)
	    con.write(new byte[] { OP_CDT_REQ });
	else
	    complete();
    }


    /**
     * Gets the number of objects currently in the collection
     */
    public int getCount()
    {
	return this.received;
    }


    /**
     * Gets the signature associated with this object collection
     */
    public int getSignature()
    {
	return sig;
    }

    
    /**
     * Gets the object having the specified index (key)
     */
    public DeviceObject getObject(int index)
    {
	// Index must lie in 0..total-1; slots not yet received, or of unknown type, hold null.
	return this.objects[index];
    }


    /**
     * Gets the object having the specified name.  This operation requires
     * some form of traversal over the collection so it should be considered
     * rather slow.  It should only be called during initialization.  This
     * method may also fail to find the object in an incomplete collection
     * since the set of objects may be actively changing during receipt.
     */
    public DeviceObject getObject(String name)
    {
	for (int i = 0; i < this.received; i++)
	    if (this.objects[i] != null && name.equals(this.objects[i].getName()))
		return this.objects[i];
	
	return null;
    }


    /**
     * Returns the collection as a formatted string
     */
    public String toString()
    {
	StringBuilder text = new StringBuilder("[0x" + Integer.toHexString(this.sig));

	for (int i = 0; i < this.received; i++)
	    if (this.objects[i] != null)
		text.append("," + this.objects[i].toString());

	return text.toString() + "]";
    }


    /**
     * Handles events from the connector as they relate to the device object
     * collection.  This is a remote procedure call response.
     */
    protected void receive(Context context, RPCInputMessage msg)
	throws IOException
    {
	switch (msg.getOpcode())
	{
	case OP_SIG_RESP:		// signature response
	    log("DeviceObjects: Extra sig response ignored");
	    break;
	case OP_CDT_RESP:		// device object; internal format although forwarded in Java TLV RPC
	    entry(msg);
	    break;
	case OP_GET_REQ:		// get value request
	case OP_SET_REQ:		// set value request
	{
	    // For get and set requests from the device, field2 is the object index and field1 is the
	    // transaction id echoed back in the response.
	    int objix = msg.getField2();

	    if (objix >= 0 && objix < this.objects.length && this.objects[objix] != null)
		this.objects[objix].receive(context, msg);
	    else
	    {			// invalid request; respond with an error result
		log("DeviceObjects: Bad index=" + objix + " received=" + this.received);
		new RPCOutputMessage(OP_RPC_RESP, msg.getField1(),
				     msg.getOpcode() == OP_GET_REQ ?
				     ERR_GET : ERR_SET).send(context);
	    }

	    break;
	}
	case OP_RPC_RESP:		// RPC response
	{
	    // Responses are routed by xid, which DeviceProperty.getValue sets equal to the object
	    // index. A set request sends ~index as xid, so index 5 gives -6; that response never
	    // reaches the property, and a failure status is only logged here.
	    int xid = msg.getField1();
	    int status = msg.getField2();

	    if (xid >= 0 && xid < this.objects.length && this.objects[xid] != null)
		this.objects[xid].receive(context, msg);
	    else if (status != SUCCESS)
		log("DeviceObjects: RPC error=" + status + " xid=" + xid);

	    break;
	}
	default:
	    log("DeviceObjects: Unknown opcode=" + msg.getOpcode());
	}
    }


    /**
     * Processes an incoming device object byte stream and adds to collection.
     */
    private void entry(RPCInputMessage msg)
	throws IOException
    {
	// Entries beyond the announced total are dropped, so received cannot pass total and complete()
	// runs once.
	if (this.received >= this.total)
	{
	    log("DeviceObjects: Too many received=" + this.received);
	    return;
	}

	int index = msg.getField1();
	int type = msg.getField2();

	if (index < 0 || index >= this.objects.length)
	{
	    log("DeviceObjects: Bad object index=" + index + " total=" + this.total);
	    return;
	}

	// An unknown type leaves its slot null but still counts toward total, as does a repeated
	// index, so a complete collection may have null slots.
	if (type == TYPE_PROP)		// device property
	    this.objects[index] = new DeviceProperty(msg);
	else
	    log("DeviceObjects: Unknown object type=" + type + " index=" + index);

	if (++this.received == this.total)	// collection complete?  send to caller
	    complete();
    }


    /**
     * Notifies connector that we have an object collection, then releases it.
     */
    private void complete()
    {
	con.receivedDeviceObjects(this);
	// entry() never calls complete() again because received is capped at total, so the connector
	// is not needed after this.
	con = null;		// no longer needed once completion state is handed off
    }


    /**
     * Logs any messages
     */
    protected void log(String text)
    {
	Log.log(this, text, 4, 516);
    }
}
