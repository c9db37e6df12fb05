package net.syralia.monitor.filter;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * This Filter will compare the evaluated value with 
 * the low value as lowerLimit and the high value 
 * as upper limit. It will output value higher than lowerlimit 
 * and lower than upper limit as true.
 * 
 *
 */
public class InRangeFilter extends BaseDataPointFilter
{
	private Object _lowValue = null;
	
	private Object _highValue = null;
	
	/**
	 * Bounds are inclusive by default.
	 */
	private boolean _areValuesInclusive = true;
	
	
	/**
	 * Both bounds must be Comparable or the constructor throws. The order of the bounds is not
	 * checked, so with low above high no value is in range.
	 */
	public InRangeFilter(String filterName, String filteredDPName,
		Object lowValue, Object highValue)
	{
		super (filterName, filteredDPName);
		//check if the range values are comparables 
		if (lowValue instanceof Comparable && highValue instanceof Comparable)
		{
			//values defined are valid
			_lowValue = lowValue;
			_highValue = highValue;
		} else
		{
			throw new IllegalArgumentException("Range Values defined are not comparable");
		}
	}
	
	/**
	 * True or false representing whether the comparison boundary 
	 * values are inclusive or exclusive when comparing the 
	 * input Data point value with the range values.
	 * @return inclusive is true, if true the lower 
	 * and higher limit values will be included in range
	 */
	public boolean areValuesInclusive()
	{
		return _areValuesInclusive;
	}
	
	/**
	 * Flag to set whether the boundary values are inclusive 
	 * or exclusive when comparing with the input DP
	 * @param inclusive if true then boundary values are inclusive
	 */
	public void setValuesInclusiveFlag(boolean inclusive)
	{
		_areValuesInclusive = inclusive;
	}
	
	
	@Override
	public boolean evaluate(Notification notification)throws MonitorException
	{
		//check if input dp is validated i.e. is it comparable
		FilterOutput filterOutput = (FilterOutput) notification.getUserData();
		if (filterOutput.getNewValueType() instanceof Comparable)
		{
			if (filterOutput.getNewValue() instanceof Comparable)
			{
				boolean isInRange = false;
				if (_areValuesInclusive)
				{
					// compareTo is called on the bounds with the input as argument, so this tests
					// low <= value <= high. For integers with range 10..20, inclusive mode accepts
					// 10 through 20 and exclusive mode accepts only 11 through 19.
					if (((Comparable) _lowValue).compareTo(filterOutput.getNewValue()) <= 0
						&& ((Comparable) _highValue).compareTo(filterOutput.getNewValue()) >= 0)
						isInRange = true;
				} else
				{
					if (((Comparable) _lowValue).compareTo(filterOutput.getNewValue()) < 0
						&& ((Comparable) _highValue).compareTo(filterOutput.getNewValue()) > 0)
						isInRange = true;
				}
				return isInRange;
			} else
			{
				return false;
			}
		} else
		{
			// A value type failing the Comparable check is an error, whereas a value failing it
			// only yields false.
			throw new MonitorException("Input Data Type is not comparable");
		}
	}
}
