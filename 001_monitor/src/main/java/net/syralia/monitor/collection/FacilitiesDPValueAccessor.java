/*
 * Supplies a fixed value that does not depend on the context: each getValue call builds a new list
 * holding two strings in a set order, with the accessor type fixed as CIC.
 */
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
        super(ACCESSOR_TYPE_CIC);
    }
    
    public Object getValue(Context context)
    {
        ArrayList list = new ArrayList();
        list.add("client loopback");
        list.add("connection control");
        return list;
    }
}
