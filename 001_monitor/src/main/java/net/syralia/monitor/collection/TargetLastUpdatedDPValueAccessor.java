/*
 * Reports when one firmware target of a device was last updated by asking the server's
 * FirmwareManager extension, keyed by the string form of the context identifier and the stored
 * target number. getValue returns null, rather than an error, when no such extension is
 * registered.
 */
package net.syralia.monitor.collection;

import java.util.Date;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

/**
 * DataPointValueAccessor implementation for retrieving the date 
 * the firmware was last updated.
 */
public class TargetLastUpdatedDPValueAccessor 
    extends DataPointValueAccessorImpl
    implements DataPointValueAccessor
{
    private int target;
    
    public TargetLastUpdatedDPValueAccessor(int target) throws MonitorException
    {
        super( ACCESSOR_TYPE_CIC );
        this.target = target;
    }
    
    public Object getValue(Context context)
    {
        Date d = null;
        
        FirmwareManager fMgr = getFirmwareManager();
        // The extension is looked up again on every call, so one registered later is picked up;
        // until then the result stays null.
        if (fMgr != null)
        {
            d = fMgr.getTargetLastUpdate(
                context.getIdentifier().toString(), target);
        }
        
        return d;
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
