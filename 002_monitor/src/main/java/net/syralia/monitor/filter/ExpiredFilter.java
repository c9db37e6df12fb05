/*
 * Passes a notification only when the same resource's previous notification arrived more than the
 * expiry period earlier. The last timestamp is kept per resource ID in a table. Each evaluate call
 * reads the FilterOutput carried as the notification's user data, decides, then records the
 * current timestamp.
 */
package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

public class ExpiredFilter extends BaseDataPointFilter {
	private Hashtable 	_expiryTimeTable 		= new Hashtable();
	private long 		_expiryTimePeriod 		= 0;
	/**
	 * Result returned for a resource ID with no recorded timestamp yet.
	 */
	private boolean 	_firstTimePositiveEvent	= false;

	public ExpiredFilter(String filterName, String filteredDPName, long period)	{
		super(filterName, filteredDPName);

		_expiryTimePeriod = period;
	}

	public void setExpiryTimePeriod(long period)	{
		_expiryTimePeriod = period;
	}

	public long getExpiryTimePeriod()	{
		return _expiryTimePeriod;
	}

	public void setFirstTimePositiveEventFlag(boolean flag)	{
		_firstTimePositiveEvent = flag;
	}

	public boolean isFirstTimePositiveEvent()	{
		return _firstTimePositiveEvent;
	}

	public boolean evaluate(Notification notif) {
		boolean result = false;

		FilterOutput  fout =  (FilterOutput) notif.getUserData();
		String 		  id  =  fout.getResourceID();
		Long lastEventTime = (Long)_expiryTimeTable.get(id);

		if( lastEventTime == null)	{
			result = _firstTimePositiveEvent;
		} else {
			// With a period of 5000, a last time of 1000 and a new time of 7000, the gap is 6000
			// and the notification passes; a gap of exactly 5000 does not.
			if( (notif.getTimeStamp() - lastEventTime.longValue()) > _expiryTimePeriod)	{
				result = true;
			} else {
				result = false;
			}
		}
		// The timestamp is stored whether or not the notification passed, so events that keep
		// arriving closer together than the period never pass.
		lastEventTime = new Long(notif.getTimeStamp());
		_expiryTimeTable.put(id, lastEventTime);

		return result;
	}
}
