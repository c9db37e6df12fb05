package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * A filter that keeps a running average of its input, which must be of the java.lang.Integer class. The count starts
 * at the given counter start value. A running sum and count is kept for each resource.
 */
public class AverageFilter extends BaseDataPointFilter {

	/* The counter numbering start Value */
	private int _counterStartValue = 0;
	/**
	 * Maps resourceID to its running SumAndCounter. Entries are added on a resource's first sample
	 * and are not removed in this class.
	 */
	final private Hashtable _sumAndCounterTable = new Hashtable();
	private int _stepValue = 1;

	public AverageFilter(String filterName, String filteredDPName) {
		super(filterName, filteredDPName);
	}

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
	public AverageFilter(String filterName, String filteredDPName, int counterStartValue) {
		super(filterName, filteredDPName);
		_counterStartValue = counterStartValue;
	}

	/**
	 * cannonical stepvalue setter method
	 * 
	 * @param stepValue
	 *            the stepValue to set
	 */
	public void setStepValue(int stepValue) {
		_stepValue = stepValue;
	}

	/**
	 * cannonical stepvalue getter method
	 * 
	 * @return the stepValue
	 */
	public int getStepValue() {
		return _stepValue;
	}

	/**
	 * @see Filter#evaluate(Notification)
	 */
	public boolean evaluate(Notification notification) throws MonitorException {
		boolean match = true;
		FilterOutput filterOP = (FilterOutput) notification.getUserData();
		// Only Integer input is averaged. Any other type throws, and the notification's user data
		// is left as it was.
		if (Integer.class.getName().equals(filterOP.getNewValueType())) {
			String resourceID = filterOP.getResourceID();
			int currentVal = ((Integer) filterOP.getNewValue()).intValue();
			SumAndCounter sumAndCounter = (SumAndCounter) _sumAndCounterTable.get(resourceID);
			if (sumAndCounter == null) {
				sumAndCounter = new SumAndCounter();
				// The first sample starts the count at start + step. With start 0 and step 1,
				// samples 4 then 6 give sum 10, count 2 and output 5.0. With start 2, a first
				// sample of 6 gives count 3 and output 2.0.
				sumAndCounter.setCount(_counterStartValue + _stepValue);
				sumAndCounter.setSum(currentVal);
				_sumAndCounterTable.put(resourceID, sumAndCounter);
			} else {
				int count = sumAndCounter.getCount() + _stepValue;
				// The sum is kept as a float.
				float sum = sumAndCounter.getSum() + currentVal;
				sumAndCounter.setCount(count);
				sumAndCounter.setSum(sum);
			}
			FilterOutput filterOutput = new FilterOutput(filterOP.getDataPointName(), resourceID);
			filterOutput.setOriginalValue(filterOP.getNewValue());
			filterOutput.setOriginalValueType(filterOP.getNewValueType());
			// This is float division, so a count of 0 yields Infinity or NaN rather than an
			// exception.
			float newValue = sumAndCounter.getSum() / sumAndCounter.getCount();
			filterOutput.setNewValue(new Float(newValue));
			filterOutput.setNewValueType(Float.class.getName());
			// The user data is replaced. The input becomes the original value and the Float
			// average becomes the new value.
			notification.setUserData(filterOutput);
		} else {
			throw new MonitorException("Input Data type doesnot match the required data type: java.lang.Integer");
		}
		// Always true for Integer input, so only positive listeners are notified.
		return match;
	}

	public static class SumAndCounter {
		private float _sum = 0;
		private int _count = 0;

		/**
		 * cannonical sum setter
		 * 
		 * @param sum
		 *            the sum to set
		 */
		public void setSum(float sum) {
			_sum = sum;
		}

		/**
		 * cannonical sum getter
		 * 
		 * @return the sum
		 */
		public float getSum() {
			return _sum;
		}

		/**
		 * cannonical count setter
		 * 
		 * @param count
		 *            the count to set
		 */
		public void setCount(int count) {
			_count = count;
		}

		/**
		 * cannonical count getter
		 * 
		 * @return the count
		 */
		public int getCount() {
			return _count;
		}
	}

}
