package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

/**
 * The standard DataPointValueAccessor provided by the monitor/collector
 */
public abstract class DataPointValueAccessorImpl 
    implements DataPointValueAccessor, DataPointConstants
{
    private String _dpName = null;
    private TimerSchedule _schedule = null;
    private static int _counter = 0;
    private long _collectionTimeStamp = 0L;
    /**
     * Placeholder only; the constructor always replaces it through setType.
     */
    private int _accessorType = ACCESSOR_TYPE_CIC;
    
    public DataPointValueAccessorImpl(int type)throws MonitorException
    {
        // Routed through setType so that no accessor can be built with a type other than CIC or
        // AIC; anything else throws MonitorException.
        setType( type );
    }
    
    /**
     * Set the dataPoint name used by the accessor
     */
    public void setDataPointName(String dataPointName)
    {
        _dpName = dataPointName;
    }
    
    /**
     * Get the dataPoint name used by the accessor
     */
    public String getDataPointName()
    {
        return _dpName;
    }
    
    /**
     * Set accessor type 
     * @param type the accessor type, 0 or 1
     */
    public void setType(int type) throws MonitorException
    {
        // Only CIC and AIC are accepted; on any other value the exception is thrown and the
        // previous type is kept.
        if (type == ACCESSOR_TYPE_CIC || type == ACCESSOR_TYPE_AIC)
            _accessorType = type;
        else
            throw new MonitorException("Invalid DataPoint value accessor type");
    }
    
    /**
     * get accessor type 
     * @return type the accessor type, 0 or 1
     */
    public int getType() 
    {
        return _accessorType;
    }
    
    /**
     * Set the time that the value has been collected by this accessor. This is
     * set typically after getValue() has been invoked. As collection of the data
     * point value over time is expected we set an internal collection time stamp.
     * This is used when persisting the data point value to ensure that the 
     * timestamp of when the value was collected accompanies the the value rather 
     * than when the default impl of storing a data point value to the DB is
     * executed.
     */
    public void setCollectionTimeStamp()
    {
        // Wall-clock milliseconds, overwritten on every call; it stays 0 until first called, which
        // readers can treat as never collected.
        _collectionTimeStamp = System.currentTimeMillis();
    }
    
    /**
     * Get the time that the value has been collected by this accessor.
     * A value of 0ms is returned if no collection time stamp has been set.
     */
    public long getCollectionTimeStamp()
    {
        return _collectionTimeStamp;
    }
    
    /**
     * Get the value for the given context.
     * @param context A context identifying the device.
     * @return The value or null
     */
    public abstract Object getValue(Context context) throws MonitorException;

    /**
     * Set a value into the DataPoint. This should be reserved for use with
     * datapoints where writable is set.
     */
    public void setValue(Context context, Object obj) throws MonitorException
    {
        
    }   
    /**
     * Setter method for the schedule to used by the datapoint using this 
     * value accessor
     */
    public void setTimerSchedule(TimerSchedule schedule)
    {
        // Null is allowed and is also the default.
        _schedule = schedule;
    }
    
    /**
     * Gets the TimerSchedule. Defaults to null
     */
    public TimerSchedule getTimerSchedule()
    {
        return _schedule;
    }
    
    /**
     *  Indicates whether the accessor is a datapoint value accessor OR a
     *  facility value accessor.
     */
    public boolean isFromFacility()
    {
        // Plain accessors report false; DevicePropertyValueAccessor overrides this to true.
        return false;
    }    
}
