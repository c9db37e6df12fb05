package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.PingStatusDPValueAccessor;

public class PingStatusDataPoint extends DataPoint implements DataPointConstants {
    private int timeout;

    /**
     * Constructor with a default timeout of 100.
     */
    public PingStatusDataPoint() throws MonitorException {
        // No unit is applied here; the value is passed unchanged to PingStatusDPValueAccessor.
        this(100);
    }

    /**
     * Constructor.
     * @param timeout Wait time for the ping.
     */
    public PingStatusDataPoint(int timeout) throws MonitorException {
        // Always synchronous, so the accessor below is accepted.
        super(DP_NAME_PING_STATUS, DP_TYPE_PING_STATUS, DATAPOINT_SYNC);
        this.timeout = timeout;
        setDataPointValueAccessor(new PingStatusDPValueAccessor(timeout));
    }

    /**
     * get the timeout for the ping.
     * @return timeout Wait time for the ping.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * set the timeout for the ping.
     * @param timeout Wait time for the ping.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        // Keeps the field and the accessor in step. Another accessor type set later throws
        // ClassCastException here; with no accessor, only the field changes.
        PingStatusDPValueAccessor va = (PingStatusDPValueAccessor) 
            getDataPointValueAccessor();

        if (va != null) {
            va.setTimeout(timeout);
        }
    }
}
