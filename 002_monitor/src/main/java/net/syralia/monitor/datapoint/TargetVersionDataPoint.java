package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.TargetVersionDPValueAccessor;

/**
 * Synchronous DataPoint giving the current version of a target.
 */
public class TargetVersionDataPoint extends DataPoint
    implements DataPointConstants
{
    private int target;

    /**
     * Constructor.
     * @param target target id.
     */
    public TargetVersionDataPoint (int target) throws MonitorException {
        // Always synchronous, so the accessor below is accepted; the target id is not checked.
        super(DP_NAME_TARGET_VERSION, DP_TYPE_TARGET_VERSION, DATAPOINT_SYNC);
        this.target = target;
        setDataPointValueAccessor(new TargetVersionDPValueAccessor(target));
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
        TargetVersionDPValueAccessor va = (TargetVersionDPValueAccessor)
            getDataPointValueAccessor();
        if(va != null) {
            va.setTarget(target);
        }
    }
}
