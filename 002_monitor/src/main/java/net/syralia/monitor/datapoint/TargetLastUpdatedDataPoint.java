package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.TargetLastUpdatedDPValueAccessor;

/**
 * Synchronous DataPoint giving the Date a target was last updated.
 */
public class TargetLastUpdatedDataPoint extends DataPoint
    implements DataPointConstants
{
    private int target;

    /**
     * Constructor.
     * @param target target id.
     */
    public TargetLastUpdatedDataPoint (int target) throws MonitorException {
        // Always synchronous, so the accessor below is accepted; the target id is not checked.
        super(DP_NAME_TARGET_LAST_UPDATED, DP_TYPE_TARGET_LAST_UPDATED, DATAPOINT_SYNC);
        this.target = target;
        setDataPointValueAccessor(
            new TargetLastUpdatedDPValueAccessor(target));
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
        TargetLastUpdatedDPValueAccessor va = (TargetLastUpdatedDPValueAccessor)
            getDataPointValueAccessor();
        if (va != null) {
            va.setTarget(target);
        }
    }
}
