package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * Maintains a counter based on the summation of the input 
 * data point value. Each input value is used as the step 
 * by which the counter is offset.<br>
 * This filter supports two types of counters:<br>
 * COUNTUP and COUNTDOWN
 * 
 *
 */
public class SummationFilter extends BaseDataPointFilter
{
	private int _counterStartValue = 0;

	private boolean _countUp = true;

	/**
	 * Hashtable that stores the counterValue
	 * for each resourceID of parent DP
	 * key: resourceID
	 * value: counterValue : Integer
	 */
	private Hashtable _counterTable = new Hashtable();

	private int _stepValue = 1;

	/**
	 * The counter of each resourceID starts at the given start value.
	 * Counts UP by default.
	 */
	public SummationFilter(String filterName, String filteredDPName, int counterStartValue)
	{
		super(filterName, filteredDPName);
		_counterStartValue = counterStartValue;
	}

	/**
	 * Set the counter behaviour flag.
	 * if true then current counter value will be offset by STEP value.
	 * Other wise it will be offset in decrement mode by STEP value
	 */
	public void setCountUpFlag(boolean countUp)
	{
		_countUp = countUp;
	}

	/** Returns the flag for count-up behaviour of counter in a filter. */
	public boolean getCountUpFlag()
	{
		return _countUp;
	}

	/** Method used to set the step value for offsetting the main counter on the arrival of input data points */
	public void setStepValue(int stepValue)
	{
		_stepValue = stepValue;
	}

	/**
	 * Returns the step value that is used by this
	 * filter to increment or decrement counter.
	 */
	public int getStepValue()
	{
		return _stepValue;
	}

	private void updateCounter(String resourceID)
	{
		Integer counterObj = (Integer) _counterTable.get(resourceID);
		if (counterObj == null)
		{
			// A resource with no counter starts from the start value, and the first step applies
			// to it at once. For example, start 10, counting up, input 3 gives a first output of
			// 13.
			counterObj = new Integer(_counterStartValue);
		}
		Integer newCounterObj = null;
		if (_countUp)
		{
			// Plain int arithmetic wraps on overflow without any check.
			newCounterObj = new Integer(counterObj.intValue() + _stepValue);
		} else {
			newCounterObj = new Integer(counterObj.intValue() - _stepValue);
		}
		_counterTable.put(resourceID, newCounterObj);
	}


	/**
	 * The input value type must be java.lang.Integer; the input value 
	 * is used as the step value for updating the counter.
	 */
	@Override
	public boolean evaluate(Notification notification) throws MonitorException
	{
		FilterOutput filterOutput = (FilterOutput) notification.getUserData();
		String type = filterOutput.getNewValueType();
		
		// The type is matched by class name, not by instance. Any other name raises
		// MonitorException.
		if(java.lang.Integer.class.getName().equals(filterOutput.getNewValueType()))
		{
			String resourceID = filterOutput.getResourceID();
			Integer valueObject = (Integer) filterOutput.getNewValue();
			
			// The input value replaces the step on every call, so a value set earlier through
			// setStepValue is not used by evaluate.
			setStepValue(valueObject);
			
			updateCounter(resourceID);
			//update the filterOutput
			filterOutput = new FilterOutput(filterOutput.getDataPointName(), resourceID);
			//set dp original value and type as new value and type
			filterOutput.setOriginalValue(valueObject);
			filterOutput.setOriginalValueType(type);
			//set new value and type as the counter value for the dp on resourceID
			filterOutput.setNewValue(_counterTable.get(resourceID));
			filterOutput.setNewValueType(java.lang.Integer.class.getName());
			//set this filterOutput in notification i.e. the userData
			notification.setUserData(filterOutput);
			return true;
		}
		else
		{
			//input type is not Integer
			throw new MonitorException("Input Data type doesnot match the required data type: java.lang.Integer");
		}
	}
}
