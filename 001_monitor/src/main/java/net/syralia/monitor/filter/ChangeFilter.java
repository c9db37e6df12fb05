package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

/**
 * A filter for detecting change in input for a particualar resourceID. Can accept any input type.
 */
public class ChangeFilter extends BaseDataPointFilter {

	/**
	 * hashtable for storing the last value that was sent. If two consecutive notifications for the same resource has the
	 * same value, then the second notification is counted as a NO match.
	 */
	final private Hashtable _valuesTable = new Hashtable();

	/**
	 * Constructor.
	 * 
	 * @param filterName
	 *            filter name
	 * @param filteredDPName
	 *            filtered datapoint name
	 */
	public ChangeFilter(String filterName, String filteredDPName) {
		super(filterName, filteredDPName);
	}

	/**
	 * @see Filter#evaluate(Notification)
	 */
	public boolean evaluate(Notification notification) {
		// The first sample for a resource always counts as a change.
		boolean match = true;
		FilterOutput filterOP = (FilterOutput) notification.getUserData();
		String resourceID = filterOP.getResourceID();
		PreviousValue ps = (PreviousValue) _valuesTable.get(resourceID);
		if (ps == null) {
			ps = new PreviousValue(filterOP.getNewValue(), filterOP.getNewValueType());
			_valuesTable.put(resourceID, ps);
		} else if ((ps.getValue() == null ? filterOP.getNewValue() == null : ps.getValue().equals(filterOP.getNewValue()))
				&& ps.getType().equalsIgnoreCase(filterOP.getNewValueType())) {
			// An unchanged repeat leaves the stored value as it is, so every later repeat is also
			// a miss.
			match = false;
		} else {
			// The stored entry is updated in place; the put stores the same object again.
			ps.setValue(filterOP.getNewValue());
			ps.setType(filterOP.getNewValueType());
			_valuesTable.put(resourceID, ps);
		}
		ps = null;
		// The user data passes through unchanged whether or not the value changed.
		return match;
	}

	public static class PreviousValue {
		private Object _value = null;
		private String _type = null;

		public PreviousValue(Object value, String type) {
			_value = value;
			_type = type;
		}

		/**
		 * cannonical value getter method
		 * 
		 * @return the value
		 */
		public Object getValue() {
			return _value;
		}

		/**
		 * cannonical value setter method
		 * 
		 * @param value
		 *            the value to set
		 */
		public void setValue(Object value) {
			_value = value;
		}

		/**
		 * cannonical type getter method returns value data type
		 * 
		 * @return the type
		 */
		public String getType() {
			return _type;
		}

		/**
		 * cannonical type setter
		 * 
		 * @param type
		 *            the type to set
		 */
		public void setType(String type) {
			_type = type;
		}
	}
}
