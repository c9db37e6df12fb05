package net.syralia.monitor.facility;

import net.syralia.dp.api.Context;

/**
 * This class is the interface definition for a listener of
 * {@link DeviceProperty} local information handling (not network).
 */
public interface DevicePropertyListener {
    /**
     * Returns the current value of the device property. This method is typically
     * called if the remote device initiates a poll or cyclic read operation
     * of a property.  If there is no current value, simply return <code>null</code>.
     */
    public Object getValue(DeviceProperty property, Context context);

    /**
     * Sets the value of the device property.  This method is typically
     * called if the remote device does a write operation.
     */
    public void setValue(DeviceProperty property, Context context, Object value);

    /**
     * Receives the value of a device property to refresh a display item.
     */
    public void receivedValue(DeviceProperty property, Context context, Object value);
}
