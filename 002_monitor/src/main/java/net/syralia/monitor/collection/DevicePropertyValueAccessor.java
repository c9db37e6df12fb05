/*
 * Reads and writes a data point through one device property, turning any IOException from the
 * property into a MonitorException whose message names this accessor and the cause. isFromFacility
 * always reports true, marking these values as coming from the facility.
 */
package net.syralia.monitor.collection;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;
import net.syralia.monitor.facility.DeviceProperty;

public class DevicePropertyValueAccessor extends DataPointValueAccessorImpl
		implements DataPointConstants 
{
	/**
	 * Set once by the constructor and used for both reads and writes.
	 */
	private	DeviceProperty 		prop;
	
	/*********************************
	 * Constructors
	 */
	
	public DevicePropertyValueAccessor(DeviceProperty prop, int accessorType) throws MonitorException 
	{
		super(accessorType);
		this.prop = prop;
	}


	/**********************************
	* DevicePropertyValueAccessor Methods
	*
	*/
	public Object getValue(Context ctx) throws MonitorException
	{		
		try {
			prop.getValue(ctx);
		}
		catch (IOException ex) 
		{
			String msg = "DevicePropertyValueAccessor: " + ex;
			throw new MonitorException(msg);
		}
		
		return null;
	}

	public void setValue(Context ctx, Object value) throws MonitorException
	{
		try 
		{
			prop.setValue(ctx, value);
		} 
		catch (IOException ex) 
		{
			String msg = "DevicePropertyValueAccessor: " + ex;
			throw new MonitorException(msg);
		}
	}

	public boolean isFromFacility()
	{
		return true;
	}	
}
