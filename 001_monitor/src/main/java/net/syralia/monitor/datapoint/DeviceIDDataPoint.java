/*
 * A synchronous "deviceID" data point of type java.lang.String, whose value comes from a
 * DeviceIDValueAccessor created with ACCESSOR_TYPE_CIC.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DeviceIDValueAccessor;

public class DeviceIDDataPoint extends DataPoint implements DataPointConstants {

    private int _accessorType = ACCESSOR_TYPE_CIC;

    public DeviceIDDataPoint() throws MonitorException {
        super(DP_NAME_DEVICE_ID, DP_TYPE_DEVICE_ID, DATAPOINT_SYNC);

	setDataPointValueAccessor(new DeviceIDValueAccessor(ACCESSOR_TYPE_CIC));
    }
}
