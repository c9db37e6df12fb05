/*
 * Keeps, for each resource ID, the largest or smallest Comparable value seen so far and rewrites
 * each notification's FilterOutput so its new value is that running extreme, while the incoming
 * value becomes the original value. The table persists across calls, and the max flag is read on
 * every comparison, so changing it affects only later inputs.
 */
package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/** 
	Example of a filter that maintains Local state.
	In this case, it is the Maximum or Minimum value for a particular input DataPoint
*/
public class MinMaxFilter extends BaseDataPointFilter {

	private boolean _outputMax = true; //Otherwise output min
	private Hashtable _minmaxTable = new Hashtable();
	
	public MinMaxFilter(String filterName, String filteredDPName) {
		super(filterName, filteredDPName);
	}

	public void setOutputMaxFlag(boolean flag) {
		_outputMax = flag;
	}

	public boolean getOutputMaxFlag() {
		return _outputMax;
	}

	public boolean evaluate(Notification notif) throws MonitorException {
		FilterOutput fout = (FilterOutput) notif.getUserData();
		Comparable minmaxValue = null;
		if (fout.getNewValue() instanceof Comparable) {
			String resourceID = fout.getResourceID();
			minmaxValue = (Comparable)_minmaxTable.get(resourceID);
			int result = 0;
			// The first value for a resource seeds the table and is emitted unchanged.
			if (minmaxValue == null) { 
				minmaxValue = (Comparable)fout.getNewValue();
				_minmaxTable.put(resourceID, minmaxValue);
			} else {
				// Stored 5 and incoming 8 give a negative result, so max mode keeps 8 and min mode
				// keeps 5; equal values leave the stored one.
				result = minmaxValue.compareTo(fout.getNewValue());
				if (_outputMax) {
					if (result < 0)
						minmaxValue = (Comparable) fout.getNewValue();
				} else {
					if (result > 0)
						minmaxValue = (Comparable) fout.getNewValue();
				}
				_minmaxTable.put(resourceID, minmaxValue);
			}
			FilterOutput newFout = new FilterOutput(fout.getDataPointName(), resourceID);
			newFout.setOriginalValue(fout.getNewValue());
			newFout.setOriginalValueType(fout.getNewValueType());
			newFout.setNewValue(minmaxValue);
			newFout.setNewValueType(fout.getNewValueType());
			notif.setUserData(newFout);
		} else {
			throw new MonitorException("Input data type cannot be compared for min/max value");
		} 
	
		return true; //boolean with no result
	}	
}
