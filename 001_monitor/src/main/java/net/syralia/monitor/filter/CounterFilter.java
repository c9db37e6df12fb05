package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

/**
 * A filter that increments or decrements a counter in a step of the given step value for every sample received. It is
 * initialized with a starting value that will be the initial value of the counter. A counter is maintained for each
 * resource.
 */
public class CounterFilter extends BaseDataPointFilter {

	/* The counter numbering start Value */
	private int _counterStartValue = 0;
	private boolean _countUp = true;
	/**
	 * Maps resourceID to its current Integer counter. Entries are never removed here.
	 */
	private Hashtable _counterTable = new Hashtable();
	private int _stepValue = 1;

	/**
	 * Constructor
	 * 
	 * @param filterName
	 *            filter name
	 * @param filteredDPName
	 *            filtered datapoint name
	 * @param counterStartValue
	 *            counter initial value
	 */
	public CounterFilter(String filterName, String filteredDPName, int counterStartValue) {
		super(filterName, filteredDPName);
		_counterStartValue = counterStartValue;
	}

	/**
	 * cannonical countUp setter method
	 * 
	 * @param countUp
	 *            the countUp to set
	 */
	public void setCountUpFlag(boolean countUp) {
		_countUp = countUp;
	}

	/**
	 * cannonical countUp getter method
	 * 
	 * @return the countUp
	 */
	public boolean getCountUpFlag() {
		return _countUp;
	}

	/**
	 * cannonical stepValue setter method
	 * 
	 * @param stepValue
	 *            the stepValue to set
	 */
	public void setStepValue(int stepValue) {
		_stepValue = stepValue;
	}

	/**
	 * cannonical stepValue getter method
	 * 
	 * @return the stepValue
	 */
	public int getStepValue() {
		return _stepValue;
	}

	/**
	 * Increment or decrement the counter for this resource.
	 * 
	 * @param resourceID
	 *            the resourceID
	 */
	private void updateCounter(String resourceID) {
		Integer counter = (Integer) _counterTable.get(resourceID);
		if (counter == null) {
			// The first sample steps from the start value. With start 10 and step 2, counting up
			// gives 12, 14, ..., and counting down gives 8, 6, ....
			counter = new Integer(_counterStartValue);
		}
		if (_countUp) {
			// int arithmetic wraps on overflow without any error.
			counter = new Integer(counter.intValue() + _stepValue);
		} else {
			counter = new Integer(counter.intValue() - _stepValue);
		}
		_counterTable.put(resourceID, counter);
		counter = null;
	}

	/**
	 * @see Filter#evaluate(Notification)
	 */
	public boolean evaluate(Notification notification) {
		boolean match = true;
		FilterOutput filterOP = (FilterOutput) notification.getUserData();
		String resourceID = filterOP.getResourceID();
		updateCounter(resourceID);
		FilterOutput filterOutput = new FilterOutput(filterOP.getDataPointName(), resourceID);
		filterOutput.setOriginalValue(filterOP.getNewValue());
		filterOutput.setOriginalValueType(filterOP.getNewValueType());
		// The output is the stored Integer that updateCounter has just written.
		filterOutput.setNewValue(_counterTable.get(resourceID));
		filterOutput.setNewValueType(Integer.class.getName());
		notification.setUserData(filterOutput);
		// Always true: every sample goes to positive listeners.
		return match;
	}
}
