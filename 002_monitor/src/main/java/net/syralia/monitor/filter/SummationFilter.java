package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/** 
	Example of a filter that maintains Local state.
	In this case, it is a filter that keeps a running sum of the input values per source
*/
public class SummationFilter extends BaseDataPointFilter {

	private int _counterStartValue = 0;
	private boolean _countUp = true; //Otherwise count down
	private Hashtable _counterTable = new Hashtable(); //local counter values per source
	private int _stepValue = 1;
	
	public SummationFilter(String filterName, String filteredDPName, int initCount) {
		super(filterName, filteredDPName);
		_counterStartValue = initCount;
	}

	public void setCountUpFlag(boolean flag) {
		_countUp = flag;
	}

	public boolean getCountUpFlag() {
		return _countUp;
	}

	public void setStepValue(int step) {
		_stepValue = step;
	}

	public int getStepValue() {
		return _stepValue;
	}
	
	private void updateCounter(String id) {
		Integer counterValue = (Integer)_counterTable.get(id);
		// A resource seen for the first time starts from the constructor's initial count.
		if (counterValue == null)
			counterValue = new Integer(_counterStartValue);
		// Int arithmetic wraps silently on overflow.
		if (_countUp)
			counterValue = new Integer(counterValue.intValue()+_stepValue);
		else 
			counterValue = new Integer(counterValue.intValue()-_stepValue);
		_counterTable.put(id, counterValue);
	}
	
	public boolean evaluate(Notification notif) throws MonitorException {
		FilterOutput fout = (FilterOutput) notif.getUserData();
		// Checks the declared type name, not the value itself.
		if (!Integer.class.getName().equals(fout.getNewValueType()))
			throw new MonitorException("Input Data type doesnot match the required data type: java.lang.Integer");
		String resourceID = fout.getResourceID();
		int inValue = ((Integer)fout.getNewValue()).intValue();
		// The input replaces the step, so the counter is a running sum: start 10, inputs 3 then 4
		// give 13 then 17, or 7 then 3 counting down. Any step set earlier is overwritten.
		setStepValue(inValue); //step dependent on input
		updateCounter(resourceID);		
		FilterOutput newFout = new FilterOutput(fout.getDataPointName(), resourceID);
		newFout.setOriginalValue(fout.getNewValue());
		newFout.setOriginalValueType(fout.getNewValueType());
		newFout.setNewValue(_counterTable.get(resourceID));
		newFout.setNewValueType(Integer.class.getName());
		notif.setUserData(newFout);
		//New output value goes back into notification
		return true; //boolean with no result
	}	
}
