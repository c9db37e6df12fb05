package net.syralia.monitor.facility;

import net.syralia.dp.api.Context;

/**
 * This class is the interface definition for a listener receiving
 * manager events using an {@link MC} connector.
 */
public interface MCListener {

    /**
     * Receives the signature of the device point metadata collection.
     * This is usually called before receiving the initial collection.
     */
    public void receivedSignature(Context context, int sig);


    /**
     * Receives the collection of device objects.
     */
    public void receivedDeviceObjects(Context context, DeviceObjects dobjs);
}
