package net.syralia.monitor.collection;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;
import net.syralia.monitor.facility.DeviceProperty;

/**
 * The DataPointValueAccessor used with device properties
 */
public class DevicePropertyValueAccessor extends DataPointValueAccessorImpl
    implements DataPointConstants
{
    private DeviceProperty prop;

    public DevicePropertyValueAccessor(DeviceProperty property, int type)throws MonitorException
    {
        // The type is validated before prop is assigned, so an invalid type fails construction.
        super(type);
	prop = property;
    }
    
    /**
     * Invokes getValue on the property.
     */
    public Object getValue(Context context) throws MonitorException
    {
        try
        {
            prop.getValue(context);
        }
        catch(IOException ioe)
        {
            // Only the IOException's text is carried into the MonitorException; the original
            // exception is not attached as cause.
            String msg = "DevicePropertyValueAccessor: " + ioe;
            throw new MonitorException(msg);
        }
        return null;
    }
    
    /**
     * Invokes setValue on the property.
     */
    public void setValue(Context context, Object value) throws MonitorException
    {
        try
        {
            // The value is handed to the property unchanged; no type check happens here.
            prop.setValue(context, value);
        }
        catch(IOException ioe)
        {
            String msg = "DevicePropertyValueAccessor: " + ioe;
            throw new MonitorException(msg);
        }
    }
    
    /**
     * Indicates whether accessor is a datapoint properties value accessor OR a
     * facility properties value accessor.
     */
    public boolean isFromFacility()
    {
        return true;
    }
}
