/*
 * Counts events per resource and replaces each notification's payload with the running count as an
 * Integer, always returning true. One counter per resource ID is kept in a Hashtable, starting
 * from initCount. On each event updateCounter moves it by the step, up or down according to the
 * count-up flag read at that moment. evaluate then reads the new count back from the table.
 */
package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

public class CounterFilter extends BaseDataPointFilter   {
	private int	_counterStartValue = 0;
	private boolean _countUp = true;
	private Hashtable _counterTable = new Hashtable();
	private int _stepValue =1;

	public CounterFilter(String filterName, String filteredDPName, int initCount)	{
		super(filterName, filteredDPName);
		_counterStartValue = initCount;
	}

	public void setCountUpFlag(boolean flag)	{
		_countUp = flag;
	}

	public boolean getCountUpFlag()	{
		return _countUp;
	}

	public void setStepValue(int step)	{
		_stepValue = step;
	}

	public int getStepValue()	{
		return _stepValue;
	}

	private void updateCounter(String id)	{
		Integer 		counterValue = (Integer)_counterTable.get(id);

		if( counterValue == null)	{
			// A counter that does not exist yet starts at initCount and is stepped at once. With
			// initCount 10, step 2, counting down, the first event yields 8 and the second 6.
			counterValue = new Integer(_counterStartValue);
		}
		if( _countUp)	{
			counterValue = new Integer(counterValue.intValue() + _stepValue);
		} else {
			counterValue = new Integer(counterValue.intValue() - _stepValue);
		}
		_counterTable.put(id, counterValue);
	}

	public boolean evaluate(Notification notif) {

		FilterOutput fout = (FilterOutput) notif.getUserData();
		String resourceID = fout.getResourceID();

		updateCounter(resourceID);

		FilterOutput newFout = new FilterOutput(fout.getDataPointName(), resourceID);
		newFout.setOriginalValue(fout.getNewValue());
		newFout.setOriginalValueType(fout.getNewValueType());
		// This reads the value that updateCounter just stored for this resource.
		newFout.setNewValue(_counterTable.get(resourceID));
		newFout.setNewValueType(Integer.class.getName());
		notif.setUserData(newFout);
		return true;
	}
}
