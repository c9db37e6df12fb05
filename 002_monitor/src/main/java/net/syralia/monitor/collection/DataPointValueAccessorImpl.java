/*
 * Base for accessors that produce a data point's value. Subclasses supply getValue, and this class
 * keeps the data point name, a timer schedule, a collection time stamp and an accessor type. The
 * constructor passes its type through setType, so an instance only ever holds ACCESSOR_TYPE_AIC or
 * ACCESSOR_TYPE_CIC.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

public abstract class DataPointValueAccessorImpl implements DataPointValueAccessor, DataPointConstants
{
	private String							_dpName				= null;
	private TimerSchedule					_schedule			= null;
	private static int						_counter			= 0;
	private long							_collectionTimeStamp = 0;
	private int _accessorType = ACCESSOR_TYPE_CIC;
	
	/**
	 * Constructor
	 */
	public DataPointValueAccessorImpl(int type) throws MonitorException{
		setType( type );
	}
	 
	/***********************
	 * DataPointValueAccessor Methods
	 */

	public void setDataPointName(String dpName)
	{
		_dpName = dpName;
	}
	
	public String getDataPointName()
	{
		return _dpName;
	}
	
	public void setType(int type) throws MonitorException{
		if( type == ACCESSOR_TYPE_AIC ||
				type == ACCESSOR_TYPE_CIC){
			_accessorType = type;
		}else{
			// Any other value leaves the current type unchanged and throws.
			throw new MonitorException("Invalid DataPoint value accessor type");
		}
	}
	
	public int getType(){
		return _accessorType;
	}
	
	public void setCollectionTimeStamp(){
		// Records the current wall-clock time in milliseconds; until this is called,
		// getCollectionTimeStamp returns 0.
		_collectionTimeStamp = System.currentTimeMillis();
	}

	public long getCollectionTimeStamp(){
		return _collectionTimeStamp;
	}

	abstract public Object getValue(Context ctx) throws MonitorException;
	
	/**
	 * Writes are ignored unless a subclass overrides this.
	 */
	public void setValue(Context ctx, Object value) throws MonitorException
	{
	}
	
	public void setTimerSchedule(TimerSchedule ts)
	{
		_schedule = ts;
	}
	
	public TimerSchedule getTimerSchedule()
	{
		return _schedule;
	}
	
	public boolean isFromFacility()
	{
		return false;
	}
	
}
