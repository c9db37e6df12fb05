package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DevicePropertyValueAccessor;
import net.syralia.monitor.facility.DeviceProperty;

/**
 * DataPoint backed by a DeviceProperty.
 */
public class DevicePropertyDataPoint extends DataPoint implements DataPointConstants {
    private int _accessorType = 1;

    /**
     * Constructor. The DataPoint is Asynchronous when the property notifies
     * the client, otherwise it is Synchronous and gets a
     * DevicePropertyValueAccessor.
     */
    public DevicePropertyDataPoint (DeviceProperty prop)
        throws MonitorException
    {
        super(prop.getName(), Object.class.getName(), 1);
        if (!prop.isClientNotify()) {
            setSynchronicity(0);
            setDataPointValueAccessor(
                new DevicePropertyValueAccessor(prop, _accessorType));
        }
    }
}
