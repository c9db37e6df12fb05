package net.syralia.monitor.collection;

import java.util.Date;

public class TimerSchedule
{
	/**
	 * Not copied in or out, so a caller that changes the Date it passed or received changes this
	 * schedule.
	 */
	private Date		_startTime = null;
	/**
	 * The period of 10 and single occurrence hold only after the no-argument constructor.
	 */
	private long		_period = 10;
	private long		_occurrences = 1;
	
	/*****************
	 * Constructors
	 */

	/* starts three seconds from now
	 */
	public TimerSchedule()
	{
		// The start falls 3000 ms after construction, not after any later use.
		_startTime = new Date( System.currentTimeMillis() + 3000 );
	}


	public TimerSchedule(Date startTime, long period, long occurences)
	{
		_startTime = startTime;
		_period = period;
		_occurrences = occurences;
	}
	

	/****************
	 * Methods
	 */

	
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
	
	public void setOccurrences(long occur)
	{
		_occurrences = occur;
	}

}
