/*
 * Fires when one resource produces enough events within a time window that opens at the window's
 * first event. A CountAndTime per resource ID holds the event count and the window's start
 * timestamp. With the equal-over flag set, reaching the count fires; otherwise the count must be
 * exceeded. Firing removes the entry, so the next event opens a new window. An event after the
 * window expires restarts the count at 1 with its own timestamp. The first event of a window never
 * fires, even when the count is 1 or less.
 */
package net.syralia.monitor.filter;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.Notification;

public class EventCountOverPeriodFilter extends BaseDataPointFilter   {

	private Hashtable 	_countTimeTable = new Hashtable();
	private long 		_countTimePeriod = 0;
	/**
	 * When true, an event fires once the count reaches the event count; when false, the count must
	 * exceed it.
	 */
	private boolean 	_isEqualOver = true;
	private int 		_eventCount = 0;

	public EventCountOverPeriodFilter(String filterName, String filteredDPName, int count, long period)	{
		super(filterName, filteredDPName);

		_eventCount = count;
		_countTimePeriod = period;
	}

	public void setCountTimePeriod(long period)	{
		_countTimePeriod = period;
	}

	public long getCountTimePeriod()	{
		return _countTimePeriod;
	}

	public void setEventCount(int count)	{
		_eventCount = count;
	}

	public int getEventCount()	{
		return _eventCount;
	}

	public void setEqualOverFlag(boolean flag)	{
		_isEqualOver = flag;
	}

	public boolean isEqualOver()	{
		return _isEqualOver;
	}

	public boolean evaluate(Notification notif) {
		boolean result = false;

		FilterOutput  fout           	= (FilterOutput) notif.getUserData();
		String 		  id  				= fout.getResourceID();
		CountAndTime  cat 				= (CountAndTime)_countTimeTable.get(id);
		if( cat == null)	{
			cat = new CountAndTime();
			cat.setCount(1);
			cat.setTime(notif.getTimeStamp());
			_countTimeTable.put(id, cat);
		} else {
			if( _isEqualOver)	{
				// Timestamps from the base class come from System.currentTimeMillis, so the period
				// is in milliseconds. With count 3 and period 1000, events at 0, 400 and 900 fire
				// on the third; an event at 1200 after the one at 0 would start a new window
				// instead.
				if( (notif.getTimeStamp() - cat.getTime()) <= _countTimePeriod)	{
					if( cat.getCount()+1 >= _eventCount)	{	// this event included
						// Dropping the entry makes the next event for this ID start a fresh window
						// with count 1.
						_countTimeTable.remove(id);
						return true;
					}
					cat.setCount(cat.getCount()+1);
				} else {
					// the period is over: this event starts a new one
					cat.setCount(1);
					cat.setTime(notif.getTimeStamp());
				}
			} else {
				if( (notif.getTimeStamp() - cat.getTime()) <= _countTimePeriod)	{
					// Strictly greater than: with count 3, the fourth event in the window is the
					// one that fires.
					if( cat.getCount()+1 > _eventCount)	{	// this event included
						_countTimeTable.remove(id);
						return true;
					}
					cat.setCount(cat.getCount()+1);
				} else {
					// the period is over: this event starts a new one
					cat.setCount(1);
					cat.setTime(notif.getTimeStamp());
				}
			}
		}
		return false;
	}

	//******************************************************************************************
	// Count and Time Holder Class
	//******************************************************************************************
	public static class CountAndTime implements Serializable	{

		private int _count = 0;
		private long _time = 0;

		public void setCount(int count)	{
			_count = count;
		}

		public int getCount()	{
			return _count;
		}

		public void setTime(long time)	{
			_time = time;
		}

		public long getTime()	{
			return _time;
		}
	}
}
