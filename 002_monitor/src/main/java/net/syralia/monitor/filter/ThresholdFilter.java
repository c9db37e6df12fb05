/*
 * Passes a notification when its new value is below a Comparable threshold. The equality flag,
 * true by default, also lets a value equal to the threshold pass.
 */
package net.syralia.monitor.filter;

import javax.management.Notification;

/** 
	Example an input filter, In this case ThresholdFilter
*/
public class ThresholdFilter extends BaseDataPointFilter {
        
    private Object _thresholdValue = null; //Threshold Value
    private boolean _isEqualityAbove = true;
        
    public ThresholdFilter(String filterName, String filteredDPName, Object threshold) {
        super(filterName, filteredDPName);
        if (threshold instanceof Comparable)
            _thresholdValue = threshold;
        else
            throw new IllegalArgumentException("Threshold defined is not comparable");
    }

    public boolean isEqualityAboveThreshold() {
        return _isEqualityAbove;
    }
        
    public void setEqualityAboveThreshold(boolean flag) {
        _isEqualityAbove = flag;
    }

    public void setThresholdValue(Object threshold) {
        _thresholdValue = threshold;
    }
        
    public Object getThresholdValue() {
        return _thresholdValue;
    }

    public boolean evaluate(Notification notif) {
        FilterOutput fout = (FilterOutput) notif.getUserData();
        if (fout.getNewValue() instanceof Comparable) {
            // The threshold is compared against the value, so a positive result means the value is
            // below it. With threshold 50, the value 40 passes, 50 passes only while the flag is
            // set, and 60 is rejected.
            int result = ((Comparable)_thresholdValue).compareTo(fout.getNewValue());
            if ((_isEqualityAbove && result == 0) ||
                (result > 0)) //Value is below threshold
                return true;
        }
        return false;
    }               
}
