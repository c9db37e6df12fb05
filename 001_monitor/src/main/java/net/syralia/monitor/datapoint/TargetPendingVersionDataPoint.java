/*
 * A synchronous "target-pending-version" data point with a java.lang.Integer value for one target
 * number, which is passed to a TargetPendingVersionDPValueAccessor at construction.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.TargetPendingVersionDPValueAccessor;

public class TargetPendingVersionDataPoint extends DataPoint
                                           implements     DataPointConstants {

    private int target = 0;

    public TargetPendingVersionDataPoint(int target)
        throws MonitorException {
        super(DP_NAME_TARGET_PENDING_VERSION, DP_TYPE_TARGET_PENDING_VERSION, DATAPOINT_SYNC);

	this.target = target;
	DataPointValueAccessor accessor =
            new TargetPendingVersionDPValueAccessor(this.target);

	setDataPointValueAccessor(accessor);
    }

    public int getTarget() {
	return target;
    }

    /**
     * Passes the new target on to the accessor so that later reads use it. This is skipped when no
     * accessor is set, and the cast throws if another accessor type was installed.
     */
    public void setTarget(int target) {
	this.target = target;

	TargetPendingVersionDPValueAccessor dpValueAccessor =
		(TargetPendingVersionDPValueAccessor)getDataPointValueAccessor();

	if (dpValueAccessor != null) {
	    dpValueAccessor.setTarget(target);
	}
    }
}
