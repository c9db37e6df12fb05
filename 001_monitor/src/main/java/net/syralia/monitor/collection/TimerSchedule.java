package net.syralia.monitor.collection;

import java.util.Date;

/**
 * Represents a schedule that utilised by the timer in the collector when
 * scheduling the data collection process for a device/DataPoint.
 */    
public class TimerSchedule
{
    private Date _startTime = null;
    private long _period = 10;
    private long _occurrences = 1;
    
    public TimerSchedule()
    {
        // defaulted start time by +3 seconds
        _startTime = new Date(System.currentTimeMillis() + 3000L);
    }
    
    public TimerSchedule(Date startTime, long period, long occurrences)
    {
        _startTime = startTime;
        _period = period;
        _occurrences = occurrences;
    }
    
    public void setStartTime(Date startTime)
    {
        _startTime = startTime;
    }
    
    public Date getStartTime()
    {
        return _startTime;
    }
    
    public long getPeriod()
    {
        return _period;
    }
    
    public void setPeriod(long period)
    {
        _period = period;
    }
    
    public long getOccurrences()
    {
        return _occurrences;
    }
    
    public void setOccurrences(long occurrences)
    {
        _occurrences = occurrences;
    }
}
