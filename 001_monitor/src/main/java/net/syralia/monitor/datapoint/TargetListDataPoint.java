/*
 * A synchronous "target-list" data point whose java.util.List value comes from a
 * TargetListDPValueAccessor attached in the constructor, with no per-instance parameters.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.TargetListDPValueAccessor;

public class TargetListDataPoint extends DataPoint
                                 implements DataPointConstants {

    public TargetListDataPoint() throws MonitorException {
        super(DP_NAME_TARGET_LIST, DP_TYPE_TARGET_LIST, DATAPOINT_SYNC);

	DataPointValueAccessor dataItemAccessor =
	            new TargetListDPValueAccessor();

	setDataPointValueAccessor(dataItemAccessor);
    }
}
