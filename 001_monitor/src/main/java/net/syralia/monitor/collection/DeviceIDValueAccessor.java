/*
 * Supplies a data point value as the string form of the given context's identifier, passing the
 * accessor type unchanged to the parent constructor.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

/**
 * Responsible for collecting device id from a device.
 */
public class DeviceIDValueAccessor extends DataPointValueAccessorImpl
    implements DataPointConstants
{
    public DeviceIDValueAccessor(int type)throws MonitorException
    {
        super(type);
    }
    
    public Object getValue(Context context)
    {
        // Calls toString directly, so a null identifier throws NullPointerException.
        return context.getIdentifier().toString();
    }
}
