package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.TargetPendingVersionDPValueAccessor;

/**
 * Synchronous DataPoint giving the pending version of a target.
 */
public class TargetPendingVersionDataPoint extends DataPoint
    implements DataPointConstants
{
    private int target;

    /**
     * Constructor.
     * @param target target id.
     */
    public TargetPendingVersionDataPoint (int target) throws MonitorException {
        // Always synchronous, so the accessor below is accepted; the target id is not checked.
        super(DP_NAME_TARGET_PENDING_VERSION, DP_TYPE_TARGET_PENDING_VERSION, DATAPOINT_SYNC);
        this.target = target;
        setDataPointValueAccessor(
            new TargetPendingVersionDPValueAccessor(target));
    }

    /**
     * get the target id.
     * @return target id.
     */
    public int getTarget() {
        return target;
    }

    /**
     * set the target id and sets the target id to data value accessor.
     */
    public void setTarget(int target) {
        this.target = target;
        // Keeps the field and the accessor in step. Another accessor type set later throws
        // ClassCastException; with no accessor, only the field changes.
        TargetPendingVersionDPValueAccessor va =
            (TargetPendingVersionDPValueAccessor) getDataPointValueAccessor();
        if (va != null) {
            va.setTarget(target);
        }
    }
}
