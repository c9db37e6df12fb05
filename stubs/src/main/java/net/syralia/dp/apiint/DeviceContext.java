/* Stand-in for the host server (the "dp" platform): the context of a connected device. */
package net.syralia.dp.apiint;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Session;
import net.syralia.protocol.common.DeviceIdentifier;

public class DeviceContext implements Context {
    private final DeviceIdentifier id;
    private final Session session;

    public DeviceContext(DeviceIdentifier id, Session session) {
        this.id = id;
        this.session = session;
    }

    public DeviceIdentifier getIdentifier() {
        return id;
    }

    public Session getSession() {
        return session;
    }
}
