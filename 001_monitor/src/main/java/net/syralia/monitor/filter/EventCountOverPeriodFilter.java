package net.syralia.monitor.filter;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.Notification;

/**
 * filters events based on how many times an event has occured for a resource within a given time period.
 * <p>
 * For eg: tell me whenever you get more than n events within t milli seconds.
 */
public class EventCountOverPeriodFilter extends BaseDataPointFilter {

	/** count and other time related information */
	final private Hashtable _countTimeTable = new Hashtable();
	/** time period(ms) within which you want to see the events */
	private long _countTimePeriod = 0;
	/** true if reaching the event count is a match, false if the event count must be exceeded */
	private boolean _isEqualOver = true;
	/** no of events to be detected within the specified time period */
	private int _eventCount = 0;

	/**
	 * @param filterName
	 *            filter name
	 * @param filteredDPName
	 *            filtered datapoint name
	 * @param eventCount
	 *            no of samples to be detected over the given counttimeperiod
	 * @param countingPeriod
	 *            time period (ms) within which you want to see the events
	 */
	public EventCountOverPeriodFilter(String filterName, String filteredDPName, int eventCount, long countingPeriod) {
		super(filterName, filteredDPName);
		_eventCount = eventCount;
		_countTimePeriod = countingPeriod;
	}

	/**
	 * cannonical countTimePeriod setter method
	 * 
	 * @param countTimePeriod
	 *            the countTimePeriod to set
	 */
	public void setCountTimePeriod(long countTimePeriod) {
		_countTimePeriod = countTimePeriod;
	}

	/**
	 * cannonical countTimePeriod getter method
	 * 
	 * @return the countTimePeriod
	 */
	public long getCountTimePeriod() {
		return _countTimePeriod;
	}

	/**
	 * cannonical eventCount setter method
	 * 
	 * @param eventCount
	 *            the eventCount to set
	 */
	public void setEventCount(int eventCount) {
		_eventCount = eventCount;
	}

	/**
	 * cannonical eventCount getter method
	 * 
	 * @return the eventCount
	 */
	public int getEventCount() {
		return _eventCount;
	}

	/**
	 * cannonical equalOver setter method
	 * 
	 * @param equalOver
	 *            the equalOver to set
	 */
	public void setEqualOverFlag(boolean equalOver) {
		_isEqualOver = equalOver;
	}

	/**
	 * cannonical equalOver getter method
	 * 
	 * @return the equalOver
	 */
	public boolean isEqualOver() {
		return _isEqualOver;
	}

	/**
	 * Match if number of same filter notifications for the same resource reaches (or exceeds) given value over a period
	 * of given time.
	 * 
	 * @see Filter#evaluate(Notification)
	 */
	public boolean evaluate(Notification notification) {
		boolean match = false;
		int count = 0;
		long time = 0;
		String resourceID = ((FilterOutput) notification.getUserData()).getResourceID();
		CountAndTime ct = (CountAndTime) _countTimeTable.get(resourceID);
		// The first event opens a window with count 1 and never matches, whatever the event count
		// is. An event count of 1 therefore first matches on the second event.
		if (ct == null) {
			ct = new CountAndTime();
			ct.setCount(1);
			ct.setTime(notification.getTimeStamp());
			_countTimeTable.put(resourceID, ct);
		} else {
			if (_isEqualOver) {
				// The window runs from the timestamp of its first event, not from a sliding start.
				// It uses notification timestamps, so an earlier, out-of-order stamp still falls
				// inside the period.
				time = notification.getTimeStamp() - ct.getTime();
				if (time <= _countTimePeriod) {
					count = ct.getCount() + 1;	// this event included
					// Example with event count 3 and period 1000 ms: events at 0, 400 and 900
					// reach count 3 at 900 and match. An event at 1200 instead would open a new
					// window with count 1.
					if (count >= _eventCount) {
						// Removing the entry resets the resource, so the next event opens a fresh
						// window.
						_countTimeTable.remove(resourceID);
						match = true;
					} else {
						ct.setCount(count);
					}
				} else {
					// the period is over: this event starts a new one
					ct.setCount(1);
					ct.setTime(notification.getTimeStamp());
				}
			} else {
				time = notification.getTimeStamp() - ct.getTime();
				if (time <= _countTimePeriod) {
					count = ct.getCount() + 1;	// this event included
					// With the same example, a match here needs a fourth event within 1000 ms of
					// the first.
					if (count > _eventCount) {
						_countTimeTable.remove(resourceID);
						match = true;
					} else {
						ct.setCount(count);
					}
				} else {
					// the period is over: this event starts a new one
					ct.setCount(1);
					ct.setTime(notification.getTimeStamp());
				}
			}
		}
		ct = null;
		count = 0;
		time = 0;
		return match;
	}

	/**
	 * utility inner class to remember the count and time value for a given resourceID.
	 */
	public static class CountAndTime implements Serializable {
		private int _count = 0;
		private long _time = 0;

		/**
		 * cannonical count setter method
		 * 
		 * @param count
		 *            the count to set
		 */
		public void setCount(int count) {
			_count = count;
		}

		/**
		 * cannonical count getter method
		 * 
		 * @return the count
		 */
		public int getCount() {
			return _count;
		}

		/**
		 * cannonical time setter method
		 * 
		 * @param time
		 *            the time to set
		 */
		public void setTime(long time) {
			_time = time;
		}

		/**
		 * cannonical time getter method
		 * 
		 * @return the time
		 */
		public long getTime() {
			return _time;
		}
	}
}
