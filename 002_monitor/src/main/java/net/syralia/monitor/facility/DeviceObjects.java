package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.util.log.Log;

/**
 * The DeviceObjects makes a request to a device for device object information,
 * and then processes the response, creating an array of device object
 * descriptions.  This information includes details of the data points that can
 * then be used to read or write values or set up subscription notifications.
 * Once complete, it passes the completed information on to its requestor.
 */
public class DeviceObjects implements MonitorFacilityConstants {
    /**
     * Upper bound on the entry count announced by the device; it limits the size of the array
     * allocated below.
     */
    private static final int CDT_MAX = 1000;

    private MonitorConnector con;
    private DeviceObject[] objects;
    private int sig, total, received;

    /**
     * The array is created and the object entries requested; completion is
     * reported once the entire array has been received.
     */
    protected DeviceObjects(MonitorConnector con, int total, int sig) {
        this.con = con;
        this.sig = sig;
        
        // A negative count, or one above CDT_MAX, is logged and treated as zero, giving an empty
        // collection.
        if (total < 0 || total > CDT_MAX) {
            log("DeviceObjects: Too many CDT entries=" + total);
            total = 0;
        }
        this.total = total;
        
        // Slots are filled by the index each entry carries, not in arrival order.
        objects = new DeviceObject[total];
        received = 0;

        // request the object entries
        if (total > 0)
            con.write(
                new byte[] { OP_CDT_REQ });
        else
            complete();
    }

    /**
     * Gets the number of objects actually received.
     */
    public int getCount() {
        return received;
    }

    /**
     * Gets the signature associated with this collection of objects.
     */
    public int getSignature() {
        return sig;
    }

    /**
     * Gets the object corresponding to a given index.
     */
    public DeviceObject getObject(int index) {
        // There is no bounds check. Slots not yet received, or holding an entry of unknown type,
        // are null.
        return objects[index];
    }

    /**
     * Gets the object corresponding to a given name.
     */
    public DeviceObject getObject(String name) {
        // Only the first received slots are searched, because that is how many entries have
        // arrived. A null name throws NullPointerException once a filled slot is reached.
        for (int i = 0; i < received; i++)
            if (objects[i] != null && name.equals(objects[i].getName()))
                return objects[i];

        return null;
    }

    public String toString() {
        // For example, a signature of 255 gives "[0xff,...]".
        StringBuffer buf =
            new StringBuffer("[0x" + Integer.toHexString(sig));
        
        for (int i = 0; i < received; i++)
            if (objects[i] != null)
                buf.append("," + objects[i].toString());

        return buf.toString() + "]";
    }

    /**
     * Receives an incoming message for this object list to which it may perform
     * some action, such as an incoming request, a reply to
     * an outgoing get/set request/response, or a signature response.
     */
    protected void receive(Context c, RPCInputMessage msg)
        throws IOException
    {
        switch (msg.getOpcode()) {
        case OP_SIG_RESP:
            log("DeviceObjects: Extra sig response ignored");
            break;
        case OP_CDT_RESP:
            entry(msg);
            break;
        case OP_GET_REQ:
        case OP_SET_REQ:
            // In a request, field2 selects the object and field1 is echoed back in the reply.
            int index = msg.getField2();
            
            if (index < 0 || index >= objects.length || objects[index] == null) {
                log("DeviceObjects: Bad index=" + index +
                    " received=" + received);

                // send an invalid id response to the device for the value
                // requested, so it does not keep waiting for a reply.
                RPCOutputMessage resp =
                    new RPCOutputMessage(OP_RPC_RESP,
                                         msg.getField1(),
                                         (msg.getOpcode() == OP_GET_REQ ? ERR_GET : ERR_SET));
                // A reply is always sent, so the device is never left waiting on a bad index.
                resp.send(c);
                break;
            }
            objects[index].receive(c, msg);
            break;
        case OP_RPC_RESP:
            // field1 routes the response. GET uses index as its xid, but SET uses ~index (index 5
            // gives -6), so SET replies always land here and are only logged on failure.
            int xid = msg.getField1(), status = msg.getField2();
            if (xid < 0 || xid >= objects.length || objects[xid] == null) {
                if (status != SUCCESS)
                    log("DeviceObjects: RPC error=" + status +
                        " xid=" + xid);
                break;
            }
            objects[xid].receive(c, msg);
            break;
        default:
            log("DeviceObjects: Unknown opcode=" + msg.getOpcode()); 
            break;
        }
    }

    private void entry(RPCInputMessage msg)
        throws IOException
    {
        // This counts arrivals, not distinct indexes. A repeated index overwrites its slot and
        // still counts, and so does an entry of unknown type, so completion can happen with null
        // slots.
        if (received >= total) {
            log("DeviceObjects: Too many received=" + received);
            return;
        }
        
        int index = msg.getField1(), type = msg.getField2();

        if (index < 0 || index >= objects.length) {
            log("DeviceObjects: Bad entry index=" + index +
                " total=" + total);
            return;
        }

        // type 0 is a device property
        if (type == TYPE_PROP)
            objects[index] = new DeviceProperty(msg);
        else
            log("DeviceObjects: Unknown object type=" + type +
                " index=" + index);

        // Completion fires once, when the count reaches total; the check above drops any later
        // entries.
        if (++received == total)
            complete();
    }

    private void complete() {
        con.receivedDeviceObjects(this);
        // The connector is dropped once it has been notified. complete runs at most once, because
        // the count check stops further entries.
        con = null;
    }

    /**
     * A simple way to generate a Log entry.
     */
    protected void log(String message) {
        Log.log(this, message, 4, 516);
    }
}
