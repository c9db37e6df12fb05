package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DevicePropertyValueAccessor;
import net.syralia.monitor.facility.DeviceProperty;

/**
 * DataPoint backed by a DeviceProperty.
 */
public class DevicePropertyDataPoint extends DataPoint implements DataPointConstants {
    private int _accessorType = ACCESSOR_TYPE_CIC;

    /**
     * Constructor. The DataPoint is Asynchronous when the property notifies
     * the client, otherwise it is Synchronous and gets a
     * DevicePropertyValueAccessor.
     */
    public DevicePropertyDataPoint (DeviceProperty prop)
        throws MonitorException
    {
        // Starts asynchronous with value type Object. A property with a null name makes this throw
        // IllegalArgumentException.
        super(prop.getName(), Object.class.getName(), DATAPOINT_ASYNC);
        if (!prop.isClientNotify()) {
            // Must come before setDataPointValueAccessor, which refuses asynchronous DataPoints.
            setSynchronicity(DATAPOINT_SYNC);
            setDataPointValueAccessor(
                new DevicePropertyValueAccessor(prop, _accessorType));
        }
    }
}
