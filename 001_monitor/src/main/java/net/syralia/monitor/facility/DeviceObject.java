package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.util.log.Log;

/**
 * This class represents a "device object" as defined by the MP specification.
 * Device objects are analogous to "device points" in EMB-ADC, i.e., the basic
 * level of informational abstraction is still the value and its associated metadata.
 * To the extent that all such values are conveyed by RPC, "device properties" are
 * merely a special case of "device objects" utilizing the remote procedure call
 * mechanism to Get and Set specific values.
 */
public abstract class DeviceObject {
    protected int index;			// position in object list
    protected int type;			// object type
    protected int flags;			// capability flags
    protected int dtype;			// value type
    protected String name;			// object name
    protected String units;			// unit of value (optional)
    protected String descript;		// description (optional)


    /**
     * Constructor is protected since facility object should be created via the
     * connector object.  Device objects of a given type should be created
     * via the appropriate constuctors in the derived class.
     */
    protected DeviceObject(RPCInputMessage msg)
	throws IOException
    {
	this.index = msg.getField1();	// could be anywhere, but probably sequential
	this.type = msg.getField2();
	this.flags = msg.getInt();
	this.dtype = msg.getInt();
	this.name = msg.getString();
	this.units = msg.getString();
	this.descript = msg.getString();
    }


    /**
     * Gets the object's index identifier on device
     */
    public int getIndex()
    {
	return this.index;
    }


    /**
     * Gets the object's type
     */
    public int getType()
    {
	return this.type;
    }


    /**
     * Gets the object's unique name
     */
    public String getName()
    {
	return this.name;
    }


    /**
     * Gets the object's implementation data type
     */
    public int getDataType()
    {
	return this.dtype;
    }


    /**
     * Gets the object's unit of value
     */
    public String getUnits()
    {
	return this.units;
    }


    /**
     * Gets the object's free-form description
     */
    public String getDescription()
    {
	return this.descript;
    }


    /**
     * Returns the object as a formatted string
     */
    public String toString()
    {
	return this.name;
    }


    /**
     * Handles events from the connector as they relate to the device object
     * referenced by the member function.  Normally this is a remote procedure
     * call response, but other events could occur as well.
     */
    protected abstract void receive(Context context, RPCInputMessage msg)
	throws IOException;


    /**
     * Logs any messages
     */
    protected void log(String text)
    {
	Log.log(this, text, 4, 516);
    }
}
