/* Stand-in for the host server (the EDP device protocol): a server-side facility of a device connection. */
package net.syralia.edp.server;

import net.syralia.protocol.common.DeviceIdentifier;

public interface Facility {
    void setDeviceID(DeviceIdentifier deviceID);
}
