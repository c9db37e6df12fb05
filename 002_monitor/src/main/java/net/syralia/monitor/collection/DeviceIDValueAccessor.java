/*
 * Reports a data point's value as the text form of the context's identifier, passing the accessor
 * type to the shared accessor base.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

public class DeviceIDValueAccessor extends DataPointValueAccessorImpl
		implements DataPointConstants 
{
	/*********************************
	 * Constructors
	 */
	
	public DeviceIDValueAccessor(int accessorType) throws MonitorException 
	{
		super(accessorType);
	}


	/**********************************
	* DeviceIDValueAccessor Methods
	*
	*/
	public Object getValue(Context ctx)
	{		
		// Calls toString on the identifier, so a context without one fails here.
		return ctx.getIdentifier().toString();
	}

	
}
