/*
 * Passes a data point notification only when its new value lies between two Comparable bounds set
 * at construction. evaluate reads the FilterOutput in the notification's user data and compares
 * both bounds with the new value. The inclusive flag, true by default, decides whether values
 * equal to a bound pass.
 */
package net.syralia.monitor.filter;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/** Filter that passes values lying between a low and a high bound 
*/
public class InRangeFilter extends BaseDataPointFilter {

	private Object _lowValue = null;
	private Object _highValue = null;
	private boolean _areValuesInclusive = true;
	
	public InRangeFilter(String filterName, String filteredDPName, Object lowValue, Object highValue) {
		super(filterName, filteredDPName);
		// Both bounds must be Comparable so evaluate can cast them, otherwise construction fails.
		if (lowValue instanceof Comparable && highValue instanceof Comparable) {
			_lowValue = lowValue;
			_highValue = highValue;
		} else
			throw new IllegalArgumentException("Range Values defined are not comparable");
	}

	public boolean areValuesInclusive() {
		return _areValuesInclusive;
	}

	public void setValuesInclusiveFlag(boolean flag) {
		_areValuesInclusive = flag;
	}

	public boolean evaluate(Notification notif) throws MonitorException {
		FilterOutput fout = (FilterOutput)notif.getUserData();
		if (fout.getNewValueType() instanceof Comparable) {
			if (fout.getNewValue() instanceof Comparable) {
				if (_areValuesInclusive) {
					// Bounds 10 and 20 with value 10: both comparisons hold, so the value passes
					// here but fails the strict branch.
					if (((Comparable)_lowValue).compareTo(fout.getNewValue()) <= 0 &&
						((Comparable)_highValue).compareTo(fout.getNewValue()) >= 0)
						return true;
					else
						return false;
				} else {
					if (((Comparable)_lowValue).compareTo(fout.getNewValue()) < 0 &&
						((Comparable)_highValue).compareTo(fout.getNewValue()) > 0)
						return true;
					else
						return false;
				}
			} else
				return false;
		} else
			throw new MonitorException("Input Data Type is not comparable");
	}		
}
