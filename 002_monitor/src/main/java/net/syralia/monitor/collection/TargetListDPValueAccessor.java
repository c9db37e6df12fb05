/*
 * Returns the firmware target list for the context's device. It gets this from the FirmwareManager
 * extension, which is looked up on each call, passing the identifier as a string. When the
 * extension is absent, an empty ArrayList is returned, so that case gives a list rather than null.
 */
package net.syralia.monitor.collection;

import java.util.ArrayList;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

public class TargetListDPValueAccessor extends DataPointValueAccessorImpl 
		implements DataPointValueAccessor
{
	/*********************************
	 * Constructors
	 */
	
	public TargetListDPValueAccessor() throws MonitorException 
	{
		super(ACCESSOR_TYPE_CIC);
	}


	/**********************************
	* DataPointValueAccessor Methods
	*
	*/
	public Object getValue(Context ctx)
	{		
		Object value = new ArrayList();
		
		FirmwareManager fm = getFirmwareManager();
		if( fm != null )
		{
			value = fm.getTargetList( ctx.getIdentifier().toString() );
		}
		
		return value;
	}
	
	
	private FirmwareManager getFirmwareManager()
	{
		return (FirmwareManager)ServerInfo.getInstance().getExtension( "FirmwareManager" );
	}

}
