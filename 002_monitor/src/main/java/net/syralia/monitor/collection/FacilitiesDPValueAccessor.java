/*
 * Accessor of type CIC whose value is a fixed two-string list that does not depend on the context
 * passed in.
 */
package net.syralia.monitor.collection;

import java.util.ArrayList;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;

public class FacilitiesDPValueAccessor extends DataPointValueAccessorImpl 
		implements DataPointValueAccessor
{
	/*********************************
	 * Constructors
	 */
	
	public FacilitiesDPValueAccessor() throws MonitorException 
	{
		super( ACCESSOR_TYPE_CIC );
	}

	
	/**********************************
	* DataPointValueAccessor Methods
	*
	*/
	public Object getValue(Context ctx)
	{		
		// A new list is built on each call, so a caller that changes it does not affect later
		// results.
		ArrayList value = new ArrayList();
		 value.add("client loopback");
		 value.add("connection control");
		 
		 return value;

	}


}
