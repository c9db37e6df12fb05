/*
 * Returns a numbered test value on each call, counting across all instances through one static
 * counter; the accessor type is always ACCESSOR_TYPE_CIC.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

/**
 * Sample of what a getValueAccessor class looks like
 */
public class SampleDataPointValueAccessor extends DataPointValueAccessorImpl
    implements DataPointConstants
{
    private static int counter = 1;
    
    public SampleDataPointValueAccessor()throws MonitorException
    {
        super(ACCESSOR_TYPE_CIC);
    }
    
    public Object getValue(Context context)
    {
        // Post-increment means the first call returns "Test Value 1" and the next "Test Value 2".
        return new String("Test Value " + counter++);
    }
}
