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
        super(1);
    }
    
    public Object getValue(Context context)
    {
        String s = new String("Test Value " + counter++);
        return s;
    }
}
