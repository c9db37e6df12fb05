package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.util.log.Log;

/**
 * The DeviceObject class defines the basic information that we know about a
 * data point.  It defines a data point number, type, property flags, data type
 * (DT_), a name, units type, and description.  The DeviceProperty class adds
 * some special property flags to control client notification, and defines a
 * listener so clients can be notified of property active events.
 */
public abstract class DeviceObject {
    protected int index, type, flags, dtype;
    protected String name, units, descript;

    protected DeviceObject(RPCInputMessage msg) throws IOException {
        index = msg.getField1();
        type = msg.getField2();
        flags = msg.getInt();
        dtype = msg.getInt();
        name = msg.getString();
        units = msg.getString();
        descript = msg.getString();
    }

    /**
     * Gets the index number of this device object.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the type number of this device object.
     */
    public int getType() {
        return type;
    }

    /**
     * Gets the name of this device object.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the data type (DT_) of this device object.
     */
    public int getDataType() {
        return dtype;
    }

    /**
     * Gets the units of this device object.
     */
    public String getUnits() {
        return units;
    }

    /**
     * Gets the description of this device object.
     */
    public String getDescription() {
        return descript;
    }

    public String toString() {
        return name;
    }

    /**
     * Receives an incoming message for this object item to which may perform
     * some action, such as an incoming request, a reply to
     * an outgoing get/set request/response, etc.
     */
    protected abstract void receive(Context c, RPCInputMessage msg) throws IOException;

    /**
     * A simple way to generate a Log entry.
     */
    protected void log(String message) {
        Log.log(this, message, 4, 516);
    }
}
