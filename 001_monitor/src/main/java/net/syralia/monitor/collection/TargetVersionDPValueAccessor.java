/*
 * Reads the current firmware version of one target on the device identified by the context, using
 * the FirmwareManager extension looked up from ServerInfo on every call. The target number given
 * at construction selects which target is queried and can be replaced later.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

/**
 * DataPointValueAccessor implementation used to retrieve the current
 * version of a target.
 */
public class TargetVersionDPValueAccessor 
    extends DataPointValueAccessorImpl
    implements DataPointValueAccessor
{
    private int target;
    
    public TargetVersionDPValueAccessor(int target) throws MonitorException
    {
        super( ACCESSOR_TYPE_CIC );
        this.target = target;
    }
    
    public Object getValue(Context context)
    {
        // Stays 0 when no extension is registered, so callers receive Integer 0, the same as a
        // reported version of 0.
        int version = 0;
        
        FirmwareManager fMgr = getFirmwareManager();
        if (fMgr != null)
        {
            version = fMgr.getTargetVersion(
                context.getIdentifier().toString(), target);
        }
        
        return new Integer(version);
    }
    
    /**
     * Getter and setter for the target
     */
    public int getTarget()
    {
        return target;
    }
    
    public void setTarget(int target)
    {
        this.target = target;
    }
    
    private FirmwareManager getFirmwareManager()
    {
        return (FirmwareManager)
            ( ServerInfo.getInstance().getExtension( "FirmwareManager" ) );
    }
}
