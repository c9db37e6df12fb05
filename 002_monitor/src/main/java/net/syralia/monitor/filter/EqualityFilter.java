/*
 * Passes a notification only when its new value equals the configured value, and returns false
 * otherwise. A new value that is not Comparable raises a MonitorException, which the base class
 * logs. On a match the new value and type are copied into the original fields. The next two lines
 * read those fields back, so the new value stays the same.
 */
package net.syralia.monitor.filter;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 *	Fires notification when the filtered attribute attains the particular value.
 */
public class EqualityFilter extends BaseDataPointFilter {

	/**
	 * evaluate calls equals on this value, so it must not be null when events arrive.
	 */
	private Object  _equalityValue = null;

	public EqualityFilter(String filterName, String filteredDPName, Object equalityValue)	{
		super(filterName, filteredDPName);

		if( equalityValue == null)	{
			throw new IllegalArgumentException("Equality value cannot be NULL");
		}
		_equalityValue = equalityValue;
	}

	public void setEqualityValue( Object value)	{
		_equalityValue = value;
	}

	public Object getEqualityValue()	{
		return _equalityValue;
	}

	/**
	 * Return true iff _equalityValue and fout.getNewValue are same.
	 */
	public boolean evaluate(Notification notif) throws MonitorException {

		FilterOutput fout = (FilterOutput) notif.getUserData();
		if( !(fout.getNewValue() instanceof Comparable))	{
			throw new MonitorException("Input Data Type is not comparable");
		}

		// equals also compares types, so Integer 5 does not match Long 5.
		if( _equalityValue.equals(fout.getNewValue()))	{
			fout.setOriginalValue(fout.getNewValue());
			fout.setOriginalValueType(fout.getNewValueType());
			fout.setNewValue(fout.getOriginalValue());
			fout.setNewValueType(fout.getOriginalValueType());
			notif.setUserData(fout);
			return true;
		} else {
			return false;
		}
	}
}
