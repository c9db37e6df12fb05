package net.syralia.monitor.filter;

import javax.management.Notification;

/**
 * A ThresholdFilter will only emit 
 * the TRUE value when the threshold magnitude
 * is achieved, irrespective of actual input value
 * 
 */
public class ThresholdFilter extends BaseDataPointFilter
{
	private Object _thresholdValue = null;

	private boolean _isEqualityAbove = true;
	
	public ThresholdFilter(String filterName, String filteredDPName, Object thresholdValue)
	{
		super(filterName, filteredDPName);
		if (thresholdValue instanceof Comparable)
		{
			_thresholdValue = thresholdValue;
		} else
		{
			throw new IllegalArgumentException("Threshold defined is not comparable");
		}
	}

	/** Returns a boolean value which defines whether equality is Above or Below Threshold. */
	public boolean isEqualityAboveThreshold()
	{
		return _isEqualityAbove;
	}
	
	/** Flag to Set equality as Above or below Threshold. */
	public void setEqualityAboveThreshold(boolean equalityAbove)
	{
		_isEqualityAbove = equalityAbove;
	}
	
	/**
	 * Set Threshold Value.
	 * @param thresholdValue must be a comparable object.
	 */
	public void setThresholdValue(Object thresholdValue)
	{
		_thresholdValue = thresholdValue;
	}
	
	public Object getThresholdValue()
	{
		return _thresholdValue;
	}
	
	/** Returns true if the threshold is greater than the input value, or equal to it when equality counts as above. */
	@Override
	public boolean evaluate(Notification notification)
	{
		boolean trueEvent = false;
		FilterOutput filterOutput = (FilterOutput) notification.getUserData();

		Object inputObj = filterOutput.getNewValue();
		// A non-comparable input returns false without raising an error.
		if (inputObj instanceof Comparable)
		{
			// compareTo is called on the threshold, so result > 0 means the input is below it.
			// With threshold 100, input 90 is true, 110 is false, and 100 is true only when
			// equality counts as above.
			int result = ((Comparable) _thresholdValue).compareTo(filterOutput.getNewValue());
			if (_isEqualityAbove && result == 0)
			{
				trueEvent = true;
			} else if (result > 0 )    // threshold is greater than the input Value
			{
				trueEvent = true;
			}
		}
		return trueEvent;
	}
}
