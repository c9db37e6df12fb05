/*
 * Passes a notification only when a resource's value or value type differs from the last one seen
 * for that resource. A PreviousValue is kept per resource ID in a Hashtable. The first event for
 * an ID always passes and is recorded. A repeated value returns false, so it goes to negative
 * listeners. The user data is never replaced.
 */
package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

public class ChangeFilter extends BaseDataPointFilter {
	private Hashtable _valuesTable = new Hashtable();

	public ChangeFilter(String filterName, String filteredDPName)	{
		super(filterName, filteredDPName);
	}

	/**
	 * Propogate the FilterNotification if the value of the filtered value
	 * has changed.
	 */
	public boolean evaluate(Notification notif) {

		FilterOutput 	fout    = (FilterOutput) notif.getUserData();
		String 			id = fout.getResourceID();

		PreviousValue  previousValue = (PreviousValue)_valuesTable.get(id);

		if( previousValue == null)	{
			previousValue = new PreviousValue(fout.getNewValue(), fout.getNewValueType());
			_valuesTable.put(id, previousValue);
			return true;
		} else if( (previousValue.getValue() == null ? fout.getNewValue() == null : previousValue.getValue().equals(fout.getNewValue())) &&
					previousValue.getType().equalsIgnoreCase(fout.getNewValueType()))	{
			return false;
		} else {
			// The stored holder is updated in place, so the next event compares against this
			// value.
			previousValue.setValue(fout.getNewValue());
			previousValue.setType(fout.getNewValueType());
			_valuesTable.put(id, previousValue);
			return true;
		}
	}

	//****************************************************************************************************
	// Previous Value holder class
	//****************************************************************************************************
	public static class PreviousValue	{

		private Object _value = null;
		private String _type = null;

		public PreviousValue(Object value, String type)	{
			_value = value;
			_type = type;
		}

		public Object getValue()	{
			return _value;
		}

		public void setValue(Object value)	{
			_value = value;
		}

		public String getType()	{
			return _type;
		}

		public void setType(String type)	{
			_type = type;
		}
	}
}
