package net.syralia.monitor.collection;

import java.util.ArrayList;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;

public class FacilitiesDPValueAccessor extends DataPointValueAccessorImpl
    implements DataPointValueAccessor
{
    public FacilitiesDPValueAccessor()
        throws MonitorException
    {
        super(1);
    }
    
    public Object getValue(Context context)
    {
        ArrayList list = new ArrayList();
        list.add("client loopback");
        list.add("connection control");
        return list;
    }
}
