/*
 * A synchronous "facilities" data point whose java.util.List value is read through a
 * FacilitiesDPValueAccessor attached at construction. Because the point is synchronous, attaching
 * the accessor raises no MonitorException.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.FacilitiesDPValueAccessor;

public class FacilitiesDataPoint extends DataPoint
                                 implements DataPointConstants {

    public FacilitiesDataPoint() throws MonitorException {
        super(DP_NAME_FACILITIES, DP_TYPE_FACILITIES, DATAPOINT_SYNC);

	DataPointValueAccessor dataItemAccessor =
	            new FacilitiesDPValueAccessor();

	setDataPointValueAccessor(dataItemAccessor);
    }
}
