package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;

/**
 * The DeviceProperty class defines the information that we know about a data
 * point.  It defines a data point number, type, property flags, data type
 * (DT_), a name, units type, and description.  It adds some special property
 * flags to control client notification, and defines a listener so clients can
 * be notified of property active events.
 */
public class DeviceProperty extends DeviceObject
    implements MonitorFacilityConstants
{
    /**
     * With no listener, GET requests are answered ERR_GET, SET requests ERR_SET, and successful
     * responses are dropped.
     */
    private DevicePropertyListener listener = null;

    protected DeviceProperty(RPCInputMessage msg) throws IOException {
        super(msg);
    }

    /**
     * Gets a flag indicating whether this device property supports having
     * its value read from the server.
     */
    public boolean isServerReadable() {
        // Each capability is a separate bit of flags and is tested independently.
        return (flags & FLAG_SVR_READ) != 0;
    }

    /**
     * Gets a flag indicating whether this device property supports having
     * its value written from the server.
     */
    public boolean isServerWritable() {
        return (flags & FLAG_SVR_WRITE) != 0;
    }

    /**
     * Gets a flag indicating whether this device property supports having
     * its value written from the client.
     */
    public boolean isClientWritable() {
        return (flags & FLAG_CLT_WRITE) != 0;
    }

    /**
     * Gets the client notify flag of this device property.
     */
    public boolean isClientNotify() {
        return (flags & FLAG_CLT_NOTIFY) != 0;
    }

    /**
     * Requests the value of this item.        
     */
    public void getValue(Context c) throws IOException {
        if (!isServerReadable())
            throw new IOException("Property " + name + " not server readable");

        // Both fields carry index. field2 selects the object on the device, and field1 is the xid
        // that DeviceObjects uses to route the reply back here.
        new RPCOutputMessage(OP_GET_REQ, index, index).
            send(c);
    }
    
    /**
     * Sets the value of this item.        
     */
    public void setValue(Context c, int value)
        throws IOException
    {
        // The int is boxed so it is encoded through dtype like any other value.
        setValue(c, new Integer(value));
    }
    
    /**
     * Sets the value of the item.        
     */
    public void setValue(Context c, Object value)
        throws IOException
    {
        if (!isServerWritable())
            throw new IOException("Property " + name + " not server writable");

        // field1 is ~index, which is out of range for DeviceObjects, so a SET reply never reaches
        // this property's listener.
        RPCOutputMessage msg = new RPCOutputMessage(
            OP_SET_REQ, ~index, index);

        msg.addData(dtype, value);
        msg.send(c);
    }

    /**
     * Sets the property listener associated with this item.
     */
    public void setListener(DevicePropertyListener listener) {
        this.listener = listener;
    }

    /**
     * Receives an incoming message for this item to which it may perform
     * some action, such as an incoming request, a reply to
     * an outgoing get/set request/response, etc.
     */
    protected void receive(Context c, RPCInputMessage msg) throws IOException {
        switch (msg.getOpcode()) {
        case OP_GET_REQ:
            // Generate a response message.
            Object value = null;
            // Either no listener or a null value results in ERR_GET, so the device always gets an
            // answer.
            if (listener != null)
                value = listener.getValue(this, c);

            RPCOutputMessage resp;
            if (value != null) {
                resp = new RPCOutputMessage(OP_RPC_RESP,
                                            msg.getField1(), SUCCESS);
                resp.addData(dtype, value);
            } else
                resp = new RPCOutputMessage(OP_RPC_RESP,
                                            msg.getField1(),
                                            ERR_GET);
            resp.send(c);
            break;
        case OP_SET_REQ:
            // Generate a response message; the device may write client writable properties only.
            if (listener != null && isClientWritable()) {
                listener.setValue(this, c, msg.getData(dtype));
                RPCOutputMessage setResp =
                  new RPCOutputMessage(OP_RPC_RESP,
                                       msg.getField1(), SUCCESS);
                setResp.send(c);
            } else {
                RPCOutputMessage setResp =
                  new RPCOutputMessage(OP_RPC_RESP,
                                       msg.getField1(),
                                       ERR_SET);
                setResp.send(c);
            }
            break;
        case OP_RPC_RESP:
            final int status = msg.getField2();
            if (status == SUCCESS) {
                // Returned data is decoded with this property's own dtype.
                if (listener != null)
                    listener.receivedValue(this, c, msg.getData(dtype));
                
                break;
            }
            // index is logged as the xid because GET requests use index as their xid.
            log("DeviceProperty: RPC error=" + status + " xid=" + index);
            break;
        default:
            log("DeviceProperty: Unknown opcode=" + msg.getOpcode()); 
            break;
        }
    }
}
