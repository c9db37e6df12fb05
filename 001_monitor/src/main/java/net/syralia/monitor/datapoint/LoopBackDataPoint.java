/*
 * A synchronous "loop-back" data point with a Boolean value, read through a
 * LoopBackDPValueAccessor that is given the timeout. The point also keeps its own copy of the
 * timeout.
 */
package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.LoopBackDPValueAccessor;

public class LoopBackDataPoint extends DataPoint
                               implements DataPointConstants {

    private int loopBackTimeout;

    public LoopBackDataPoint(int timeout) throws MonitorException {
        super(DP_NAME_LOOP_BACK, DP_TYPE_LOOP_BACK, DATAPOINT_SYNC);

	this.loopBackTimeout = timeout;

	LoopBackDPValueAccessor lbAccessor = 
		new LoopBackDPValueAccessor(timeout);

	setDataPointValueAccessor(lbAccessor);
    }

    public int getTimeout() {
	return loopBackTimeout;
    }

    /**
     * Updates both copies of the timeout. The cast throws ClassCastException if a different
     * accessor type was installed through setDataPointValueAccessor.
     */
    public void setTimeout(int timeout) {
	this.loopBackTimeout = timeout;

	LoopBackDPValueAccessor dpValueAccessor =
		(LoopBackDPValueAccessor)getDataPointValueAccessor();

	if (dpValueAccessor != null) {
	    dpValueAccessor.setTimeout(loopBackTimeout);
	}
    }
}
