package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.LoopBackDPValueAccessor;

/**
 * Loopback DataPoint is a Synchronous DataPoint whose Boolean value is
 * obtained through a LoopBackDPValueAccessor.
 */
public class LoopBackDataPoint extends DataPoint implements DataPointConstants {
    private int timeout;

    /**
     * Constructor.
     * @param timeout Wait time the DataPoint for loop back test.
     */
    public LoopBackDataPoint(int timeout) throws MonitorException {
        // Fixed name and type, and always synchronous, so the accessor below is accepted.
        super(DP_NAME_LOOP_BACK, DP_TYPE_LOOP_BACK, DATAPOINT_SYNC);
        this.timeout = timeout;
        setDataPointValueAccessor(new LoopBackDPValueAccessor(timeout));
    }

    /**
     * get the timeout for the loop back test.
     * @return timeout Wait time the DataPoint for loop back test.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * set the timeout for the loop back test.
     * @param timeout Wait time the DataPoint for loop back test.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        // Keeps the field and the accessor in step. The cast assumes the accessor is still a
        // LoopBackDPValueAccessor; any other accessor throws ClassCastException. With no accessor,
        // only the field changes.
        LoopBackDPValueAccessor va = (LoopBackDPValueAccessor)
            getDataPointValueAccessor();
        if (va != null) {
            va.setTimeout(timeout);
        }
    }
}
