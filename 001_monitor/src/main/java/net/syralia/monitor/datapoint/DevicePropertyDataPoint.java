/*
 * Turns a DeviceProperty into a data point named after the property, with value type
 * java.lang.Object.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.DevicePropertyValueAccessor;
import net.syralia.monitor.facility.DeviceProperty;

public class DevicePropertyDataPoint extends DataPoint
                                     implements       DataPointConstants {

    private int _accessorType = ACCESSOR_TYPE_CIC;

    public DevicePropertyDataPoint(DeviceProperty deviceProperty)
        throws MonitorException {
        // Starts asynchronous, so a property with client notification ends up with no accessor.
        super(deviceProperty.getName(),
	      "java.lang.Object",
	      DATAPOINT_ASYNC);

	// properties without client notification are polled synchronously
	if (!deviceProperty.isClientNotify()) {
	   // The switch to synchronous must come before setDataPointValueAccessor, which throws for
	   // asynchronous points.
	   setSynchronicity(DATAPOINT_SYNC);

	   DataPointValueAccessor dataItemAccessor =
	            new DevicePropertyValueAccessor(deviceProperty,
						    ACCESSOR_TYPE_CIC);

	   setDataPointValueAccessor(dataItemAccessor);
	}
    }
}
