/*
 * A synchronous "target-version" data point with a java.lang.Integer value for one target number,
 * read through a TargetVersionDPValueAccessor built with that number.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.TargetVersionDPValueAccessor;

public class TargetVersionDataPoint extends DataPoint
                                    implements     DataPointConstants {

    private int target = 0;

    public TargetVersionDataPoint(int target) throws MonitorException {
        super(DP_NAME_TARGET_VERSION, DP_TYPE_TARGET_VERSION, DATAPOINT_SYNC);

	this.target = target;
	DataPointValueAccessor accessor =
            new TargetVersionDPValueAccessor(this.target);

	setDataPointValueAccessor(accessor);
    }

    public int getTarget() {
	return target;
    }

    /**
     * Keeps the field and the accessor's target in step. A null accessor leaves only the field
     * changed.
     */
    public void setTarget(int target) {
	this.target = target;

	TargetVersionDPValueAccessor dpValueAccessor = 
		(TargetVersionDPValueAccessor)getDataPointValueAccessor();

	if (dpValueAccessor != null) {
	    dpValueAccessor.setTarget(target);
	}
    }
}
