package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;

/**
 *
 * Used by a DataPoint to interact with a facility.
 */
public interface DataPointValueAccessor 
{
    /**
     * Set the dataPoint name used by the accessor
     */
    public void setDataPointName(String dataPointName);
    
    /**
     * Get the dataPoint name used by the accessor
     */
    public String getDataPointName();
    
    /**
     * Set accessor type 
     * @param type the accessor type, 0 or 1
     */
    public void setType(int type) throws MonitorException;
    
    /**
     * get accessor type 
     * @return type the accessor type, 0 or 1
     */
    public int getType();
    
    /**
     * Set the time that the value has been collected by this accessor. This is
     * set typically after getValue() has been invoked. As collection of the data
     * point value over time is expected we set an internal collection time stamp.
     * This is used when persisting the data point value to ensure that the 
     * timestamp of when the value was collected accompanies the the value rather 
     * than when the default impl of storing a data point value to the DB is
     * executed.
     */
    public void setCollectionTimeStamp();
    
    /**
     * Get the time that the value has been collected by this accessor.
     * A value of 0ms is returned if no collection time stamp has been set.
     */
    public long getCollectionTimeStamp();
    
    /**
     * Get the value for the given context.
     * @param context A context identifying the device.
     * @return The value or null
     */
    public Object getValue(Context context) throws MonitorException;
    
    /**
     * Set a value into the DataPoint. This should be reserved for use with
     * datapoints where writable is set.
     */
    public void setValue(Context context, Object obj) throws MonitorException;
    
    /**
     * Setter method for the schedule to used by the datapoint using this 
     * value accessor
     */
    public void setTimerSchedule(TimerSchedule schedule);
    
    /**
     * Gets the TimerSchedule. Defaults to null
     */
    public TimerSchedule getTimerSchedule();
      
    /**
     *  Indicates whether the accessor is a datapoint value accessor OR a
     *  facility value accessor.
     */
    public boolean isFromFacility();
}
