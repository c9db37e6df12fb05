/*
 * Turns a resource's Integer values into their running average. evaluate rejects non-Integer
 * input, then updates a SumAndCounter kept per resource ID in a Hashtable. It replaces the
 * notification's user data with a new FilterOutput that keeps the incoming value as the original
 * and carries the Float average as the new value. It always returns true, so the base class always
 * routes the result to positive listeners.
 */
package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

public class AverageFilter extends BaseDataPointFilter   {
	/**
	 * Offset added to the first count; with initCount n, the first event is divided by n + step.
	 */
	private int	_counterStartValue = 0;
	private Hashtable _sumAndCounterTable = new Hashtable();
	/**
	 * Amount added to the count on each event; changing it affects only later events.
	 */
	private int _stepValue =1;

	public AverageFilter(String filterName, String filteredDPName)	{
		super(filterName, filteredDPName);
	}

	public AverageFilter(String filterName, String filteredDPName, int initCount)	{
		super(filterName, filteredDPName);
		_counterStartValue = initCount;
	}

	public void setStepValue(int step)	{
		_stepValue = step;
	}

	public int getStepValue()	{
		return _stepValue;
	}

	public boolean evaluate(Notification notif) throws MonitorException {
		SumAndCounter  sumAndCounterValue = null;

		FilterOutput fout = (FilterOutput) notif.getUserData();
		if( !Integer.class.getName().equals(fout.getNewValueType()))	{
			throw new MonitorException("Input Data type doesnot match the required " +
										"data type: java.lang.Integer");
		}

		String resourceID = fout.getResourceID();

		int inValue = ((Integer)fout.getNewValue()).intValue();

		sumAndCounterValue = (SumAndCounter)_sumAndCounterTable.get(resourceID);
		if( sumAndCounterValue == null)	{
			sumAndCounterValue = new SumAndCounter();
			// With initCount 0 and step 1, values 4 then 6 give count 1, sum 4, average 4, then
			// count 2, sum 10, average 5.
			sumAndCounterValue.setCount(_counterStartValue + _stepValue);
			sumAndCounterValue.setSum(inValue);
			_sumAndCounterTable.put(resourceID, sumAndCounterValue);
		} else {
			sumAndCounterValue.setCount(sumAndCounterValue.getCount()+_stepValue);
			sumAndCounterValue.setSum(sumAndCounterValue.getSum() + inValue);
		}
		FilterOutput newFout = new FilterOutput(fout.getDataPointName(), resourceID);
		newFout.setOriginalValue(fout.getNewValue());
		newFout.setOriginalValueType(fout.getNewValueType());
		// The sum is a float, so this is float division; a count of 0 gives Infinity or NaN
		// instead of throwing.
		float avg = sumAndCounterValue.getSum() / sumAndCounterValue.getCount();
		newFout.setNewValue(new Float(avg));
		newFout.setNewValueType(Float.class.getName());
		notif.setUserData(newFout);
		return true;
	}

	//********************************************************************************************************
	//  Sum And Counter Class
	//********************************************************************************************************
	public static class SumAndCounter	{
		/**
		 * The running total is kept as a float, so very large sums lose integer precision.
		 */
		private float _sum = 0;
		private int _count = 0;

		public void setSum(float sum)	{
			_sum = sum;
		}
		public float getSum()	{
			return _sum;
		}

		public void setCount(int count)	{
			_count = count;
		}
		public int getCount()	{
			return _count;
		}
	}
}
