/* Stand-in for the host server (the "dp" platform): a device as a member of a device list. */
package net.syralia.dp.apicomp;

import net.syralia.protocol.common.DeviceIdentifier;

public class DeviceMember extends DeviceIdentifier {
    public DeviceMember(String id) {
        super(id);
    }
}
