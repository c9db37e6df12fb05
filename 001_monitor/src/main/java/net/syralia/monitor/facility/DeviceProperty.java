package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;

/**
 * This class represents a "device property" in the Monitoring Protocol.  Device
 * properties are analogous to "device points" in EMB-ADC, i.e., the basic level
 * of informational abstraction is still the value and its associated metadata.
 * To the extent that all such values are conveyed by RPC, "device properties"
 * are merely a special case of "device objects" (defined by the MP specification)
 * utilizing the remote procedure call mechanism to Get and Set specific values.
 */
public class DeviceProperty extends DeviceObject implements MonitorFacilityConstants {
    private DevicePropertyListener listener = null;		// display handler


    /**
     * Constructor is protected since facility object should be created via the
     * connector object.
     */
    protected DeviceProperty(RPCInputMessage msg)
	throws IOException
    {
	super(msg);
    }


    /**
     * Returns true if the value can be read by server
     */
    public boolean isServerReadable()
    {
	// Each check tests one bit of the flags read from the wire when the object was built.
	return (this.flags & FLAG_SVR_READ) != 0;
    }


    /**
     * Returns true if the value can be written by server
     */
    public boolean isServerWritable()
    {
	return (this.flags & FLAG_SVR_WRITE) != 0;
    }


    /**
     * Returns true if the value can be written by client
     */
    public boolean isClientWritable()
    {
	return (this.flags & FLAG_CLT_WRITE) != 0;
    }


    /**
     * Returns true if client can be a notify target
     */
    public boolean isClientNotify()
    {
	return (this.flags & FLAG_CLT_NOTIFY) != 0;
    }


    /**
     * Queries the value of the device property from the device
     */
    public void getValue(Context context)
	throws IOException
    {
	if (!isServerReadable())
	    throw new IOException("Property " + this.name + " not server readable");

	// The index is sent as both transaction id and object index, so the response routes back to
	// this property by xid.
	new RPCOutputMessage(OP_GET_REQ, this.index, this.index).send(context);
    }


    /**
     * Commands the value of the device property (integral type) on the device (throws
     * if not server writable)
     */
    public void setValue(Context context, int value)
	throws IOException
    {
	setValue(context, new Integer(value));
    }


    /**
     * Commands the value of the device property on the device (throws if not
     * server writable)
     */
    public void setValue(Context context, Object value)
	throws IOException
    {
	if (!isServerWritable())
	    throw new IOException("Property " + this.name + " not server writable");

	// The transaction id is the bitwise complement of the index, so it is negative for any index
	// of zero or more, and DeviceObjects does not route the response back to this property.
	RPCOutputMessage msg = new RPCOutputMessage(OP_SET_REQ, ~this.index, this.index);

	msg.addData(this.dtype, value);
	msg.send(context);
    }


    /**
     * Registers a listener for this device property on the client.  Generated
     * events are either artificial (internal or user) or result from the receipt of data from
     * the server over the communications protocol.
     */
    public void setListener(DevicePropertyListener listener)
    {
	this.listener = listener;
    }


    /**
     * Handles events from the connector as they relate to the device property referenced by the
     * member function.  Normally this is a remote procedure call response, but other events could
     * occur as well.
     */
    protected void receive(Context context, RPCInputMessage msg)
	throws IOException
    {
	switch (msg.getOpcode())
	{
	case OP_GET_REQ:		// get value
	{
	    Object val = null;

	    // Without a listener, or when it returns null, the device gets ERR_GET.
	    if (listener != null)				// client application handler?
		val = listener.getValue(this, context);

	    RPCOutputMessage msg2;

	    if (val != null)
	    {
		msg2 = new RPCOutputMessage(OP_RPC_RESP, msg.getField1(), SUCCESS);
		msg2.addData(this.dtype, val);
	    }
	    else
		msg2 = new RPCOutputMessage(OP_RPC_RESP, msg.getField1(), ERR_GET);

	    msg2.send(context);

	    break;
	}
	case OP_SET_REQ:		// set value
	    // Both a listener and the client-writable flag are required; otherwise the device gets
	    // ERR_SET and the value is never read from the message.
	    if (listener != null && isClientWritable())	// client application handler, client writable?
	    {
		// SUCCESS is sent only after getData and the listener return; if either throws, no
		// response is sent and the exception propagates to the caller.
		listener.setValue(this, context, msg.getData(this.dtype));
		(new RPCOutputMessage(OP_RPC_RESP, msg.getField1(), SUCCESS)).send(context);
	    }
	    else
		(new RPCOutputMessage(OP_RPC_RESP, msg.getField1(), ERR_SET)).send(context);

	    break;
	case OP_RPC_RESP:		// RPC response
	{
	    int status = msg.getField2();

	    if (status == SUCCESS)
	    {
		if (listener != null)
		    listener.receivedValue(this, context, msg.getData(this.dtype));
	    }
	    else
		log("DeviceProperty: RPC error=" + status + " xid=" + this.index);

	    break;
	}
	default:
	    log("DeviceProperty: Unknown opcode=" + msg.getOpcode());
	}
    }
}
