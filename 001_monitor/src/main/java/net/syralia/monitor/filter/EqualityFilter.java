package net.syralia.monitor.filter;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * A filter for detecting equality of two values. The input value type must be java.lang.Comparable.
 */
public class EqualityFilter extends BaseDataPointFilter {

	/**
	 * The value to which the incoming values should be 'equal' to get a positive match.
	 */
	private Object _equalityValue = null;

	/**
	 * Constructor.
	 * 
	 * @param filterName
	 *            filter name
	 * @param filteredDPName
	 *            filtered datapoint name
	 * @param equalityValue
	 *            object to compare (not null)
	 */
	public EqualityFilter(String filterName, String filteredDPName, Object equalityValue) {
		super(filterName, filteredDPName);
		// Only the constructor checks for null. evaluate dereferences this value, so the setter
		// must not be given null either.
		if (equalityValue == null) {
			throw new IllegalArgumentException("Equality value cannot be NULL");
		}
		_equalityValue = equalityValue;
	}

	/**
	 * cannonical equality setter method
	 * 
	 * @param equalityValue
	 *            the equality value to set
	 */
	public void setEqualityValue(Object equalityValue) {
		_equalityValue = equalityValue;
	}

	/**
	 * cannonical equality getter method
	 * 
	 * @return the equality value
	 */
	public Object getEqualityValue() {
		return _equalityValue;
	}

	/**
	 * @see Filter#evaluate(Notification)
	 */
	public boolean evaluate(Notification notification) throws MonitorException {
		boolean equal = false;
		FilterOutput filterOP = (FilterOutput) notification.getUserData();
		// The input must implement Comparable, but only equals is used. Null or non-Comparable
		// input throws.
		if (filterOP.getNewValue() instanceof Comparable) {
			// Uses the equality value's equals, so an Integer 5 does not match a Long 5.
			if (_equalityValue.equals(filterOP.getNewValue())) {
				filterOP.setOriginalValue(filterOP.getNewValue());
				filterOP.setOriginalValueType(filterOP.getNewValueType());
				// Both the original and the new fields end up holding the input value.
				filterOP.setNewValue(filterOP.getOriginalValue());
				filterOP.setNewValueType(filterOP.getOriginalValueType());
				notification.setUserData(filterOP);
				equal = true;
			}
		} else {
			throw new MonitorException("Input Data Type is not comparable");
		}
		// On a miss, the user data is left unchanged.
		return equal;
	}
}
