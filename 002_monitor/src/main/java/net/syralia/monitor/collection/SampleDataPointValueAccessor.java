/*
 * Test accessor of type CIC that returns "Test Value N". N comes from a static counter that starts
 * at 1 and is shared by all instances, so successive calls give 1, 2, 3 and so on.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

public class SampleDataPointValueAccessor extends DataPointValueAccessorImpl
		implements DataPointConstants {
	private		static int counter = 1;
	
	/*********************************
	 * Constructors
	 */
	
	public SampleDataPointValueAccessor() throws MonitorException {
		super(ACCESSOR_TYPE_CIC);
	}

	/**********************************
	* DataPointValueAccessor Methods
	*
	*/
	public Object getValue(Context ctx) {		
		return new String("Test Value " + counter++);
	}
}
