/*
 * Reads when one firmware target of the device was last updated. On each call, getValue looks up
 * the FirmwareManager extension in the server info and asks it for the date, passing the context
 * identifier as a string and the stored target number. If the extension is absent, the result is
 * null.
 */
package net.syralia.monitor.collection;

import java.util.Date;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

public class TargetLastUpdatedDPValueAccessor extends DataPointValueAccessorImpl 
		implements DataPointValueAccessor
{
	private int target;
	
	/*********************************
	 * Constructors
	 */
	
	public TargetLastUpdatedDPValueAccessor(int target) throws MonitorException 
	{
		super(ACCESSOR_TYPE_CIC);
		this.target = target;
	}


	/**********************************
	* DataPointValueAccessor Methods
	*
	*/
	public Object getValue(Context ctx)
	{		
		Date date = null;
		
		FirmwareManager fm = getFirmwareManager();
		if( fm != null )
		{
			date = fm.getTargetLastUpdate( ctx.getIdentifier().toString(), target );
		}
		
		return date;
	}
	
	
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
		return (FirmwareManager)ServerInfo.getInstance().getExtension( "FirmwareManager" );
	}

}
