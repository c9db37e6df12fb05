/* Stand-in for the host server (the "dp" platform): the context of a device connection. */
package net.syralia.dp.api;

import net.syralia.protocol.common.DeviceIdentifier;

public interface Context {
    DeviceIdentifier getIdentifier();

    Session getSession();
}
