/*
 * Defines a synchronous ping-status data point whose timeout is held both in its own field and in
 * the ping value accessor it installs, so setTimeout updates both together.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.PingStatusDPValueAccessor;

public class PingStatusDataPoint extends DataPoint
                                 implements DataPointConstants {

    private int pingTimeout;

    public PingStatusDataPoint() throws MonitorException {
	// Delegates with a timeout of 100 so the default path builds the accessor the same way.
	this(100);	// Default timeout for ping data point
    }

    public PingStatusDataPoint(int timeout) throws MonitorException {
        super(DP_NAME_PING_STATUS, DP_TYPE_PING_STATUS, DATAPOINT_SYNC);

	this.pingTimeout = timeout;

	PingStatusDPValueAccessor pingAccessor =
		new PingStatusDPValueAccessor(timeout);

	// Field and accessor start with the same timeout.
	setDataPointValueAccessor(pingAccessor);
    }

    public int getTimeout() {
	return pingTimeout;
    }

    public void setTimeout(int timeout) {
	this.pingTimeout = timeout;

        // The cast throws ClassCastException if another accessor type has been installed.
        PingStatusDPValueAccessor dpValueAccessor =
                (PingStatusDPValueAccessor)getDataPointValueAccessor();

	if (dpValueAccessor != null) {
	    dpValueAccessor.setTimeout(pingTimeout);
	}
    }
}
