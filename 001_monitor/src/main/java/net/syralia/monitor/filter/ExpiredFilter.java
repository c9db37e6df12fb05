package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

/**
 * This Filter will calculate the elapsed time for expiration
 * of a DP, everytime it receives a raw input value
 * for a resource id. if the time elapsed since the previous
 * value is more than the defined expiration time then it will
 * report the dp as expired. The current time is then saved
 * for the next comparison.
 *
 */
public class ExpiredFilter extends BaseDataPointFilter
{
	/**
	 * Hashtable 
	 * resourceID (String) --> last notification timestamp (Long)
	 */
	private Hashtable _expiryTimeTable = new Hashtable();
	
	private long _expiryTimePeriod = 0;

	private boolean _firstTimePositiveEvent = false;
	
	/**
	 * Creates an ExpiredFilter with the given expiry time period, which will not generate 
	 * first time positive event.
	 *
	 */
	public ExpiredFilter(String filterName, String filteredDPName, long expiryTimePeriod)
	{
		super(filterName, filteredDPName);
		_expiryTimePeriod = expiryTimePeriod;
	}

	public void setExpiryTimePeriod(long expiryTimePeriod)
	{
		_expiryTimePeriod = expiryTimePeriod;
	}
	
	public long getExpiryTimePeriod()
	{
		return _expiryTimePeriod;
	}

	public void setFirstTimePositiveEventFlag(boolean flag)
	{
		_firstTimePositiveEvent = flag;
	}
	
	public boolean isFirstTimePositiveEvent()
	{
		return _firstTimePositiveEvent;
	}


	@Override
	public boolean evaluate(Notification notification)
	{
		boolean isExpired = false;
		String resourceID = ((FilterOutput) notification.getUserData()).getResourceID();
		Long expiryTimeObj = (Long) _expiryTimeTable.get(resourceID);

		if (expiryTimeObj == null)
		{
			// A first value for a resource has nothing to compare against, so the result is the
			// first-time flag, which is false unless set.
			isExpired = _firstTimePositiveEvent;
		} else {
			//calculate the elapsed time and get the expiry event flag
			long expiryTime = expiryTimeObj.longValue();
			// Elapsed time is measured from the previous notification of the same resource. For
			// example, with a previous stamp of 1000, a current stamp of 1600 and a period of 500,
			// 600 > 500 counts as expired. A gap exactly equal to the period does not.
			long elapsedTime = notification.getTimeStamp() - expiryTime;
			if (elapsedTime > _expiryTimePeriod)
				isExpired = true;
			else 
				isExpired = false;
		}

		//now update the hashTable with current timestamp
		Long currentTime = new Long(notification.getTimeStamp());
		// The stamp is stored on every call, expired or not, so each check compares against the
		// immediately preceding value.
		_expiryTimeTable.put(resourceID, currentTime);

		return isExpired;   
	}

}
