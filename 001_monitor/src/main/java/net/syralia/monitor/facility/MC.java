package net.syralia.monitor.facility;

import net.syralia.dp.api.Connector;

/**
 * This class represents the MonitorClient interface.  It is the entry point
 * of the device client application logic to the facility.
 */
public interface MC extends Connector {
    public static final String NAME = "connector_monitor";


    /**
     * Queries the device for its signature of device objects.  The signature is simply a
     * unique identifier that changes anytime the set of device objects changes.  It can be
     * used without loss of atomicity to indicate if the device objects have changed prior
     * to requesting them.
     */
    void getSignature(MCListener listener);


    /**
     * Queries the device for its collection of device objects.  The client will work
     * in concert with the monitoring facility to obtain and construct the collection
     * on the backend.  Upon a successful construction, the MCListener interface will
     * be notified via a generated {@link DeviceObjects} instance.
     */
    void getDeviceObjects(MCListener listener);


    /**
     * Attaches a previously configured (or reconstructed) device collection to the
     * responses returned by this instance.  This method is used to attach a new
     * collection upon a previous collection, if any, and if a signature query
     * indicates that the device objects for the device have changed.
     */
    void setDeviceObjects(DeviceObjects dobjs);


    /**
     * Writes an opaque message encoding to the monitoring facility.  The message
     * is forwarded as-is.
     */
    void write(byte[] data);
}
