/*
 * Returns the list of firmware targets for the device named by the context, as reported by the
 * server's FirmwareManager extension for the identifier's string form.
 */
package net.syralia.monitor.collection;

import java.util.ArrayList;
import java.util.List;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

/**
 * DataPointValueAccessor implementation for retrieving the list of
 * firmware targets of a device.
 */
public class TargetListDPValueAccessor extends DataPointValueAccessorImpl
    implements DataPointValueAccessor
{
    
    public TargetListDPValueAccessor() throws MonitorException
    {
        super(ACCESSOR_TYPE_CIC);
    }
    
    public Object getValue(Context context)
    {
        // Starts as an empty list, so a missing extension yields an empty list rather than null; a
        // list from the manager replaces it.
        List targets = new ArrayList();
        
        FirmwareManager fMgr = getFirmwareManager();
        if (fMgr != null)
        {
            targets = fMgr.getTargetList(
                context.getIdentifier().toString());
        }
        
        return targets;
    }
    
    private FirmwareManager getFirmwareManager()
    {
        return (FirmwareManager)
            ( ServerInfo.getInstance().getExtension( "FirmwareManager" ) );
    }
}
