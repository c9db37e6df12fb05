/*
 * A synchronous "target-last-updated" data point with a java.util.Date value for one target
 * number. The value is read through a TargetLastUpdatedDPValueAccessor built with that number.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.TargetLastUpdatedDPValueAccessor;

public class TargetLastUpdatedDataPoint extends DataPoint
                                        implements DataPointConstants {

    private int target = 0;

    public TargetLastUpdatedDataPoint(int target)
        throws MonitorException {
        super(DP_NAME_TARGET_LAST_UPDATED, DP_TYPE_TARGET_LAST_UPDATED, DATAPOINT_SYNC);

	this.target = target;

        DataPointValueAccessor accessor =
            new TargetLastUpdatedDPValueAccessor(this.target);

        setDataPointValueAccessor(accessor);
    }

    public int getTarget() {
	return target;
    }

    /**
     * Keeps the field and the accessor's target in step. If the accessor was set to null, only the
     * field changes.
     */
    public void setTarget(int target) {
	this.target = target;

	TargetLastUpdatedDPValueAccessor dpValueAccessor =
		(TargetLastUpdatedDPValueAccessor)getDataPointValueAccessor();

	if (dpValueAccessor != null) {
	    dpValueAccessor.setTarget(target);
	}
    }
}
