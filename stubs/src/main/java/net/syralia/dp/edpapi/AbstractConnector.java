/* Stand-in for the host server (the "dp" platform): the base of the connectors of protocol extensions, listening to their facility. */
package net.syralia.dp.edpapi;

import net.syralia.dp.api.Connector;
import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.edp.server.FacilityMessageListener;

public abstract class AbstractConnector implements Connector, FacilityMessageListener {
    protected ConnectionSession session;

    protected AbstractConnector(ConnectionSession session) {
        this.session = session;
    }

    public ConnectionSession getSession() {
        return session;
    }
}
