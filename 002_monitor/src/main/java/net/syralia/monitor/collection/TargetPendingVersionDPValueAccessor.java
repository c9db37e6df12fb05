/*
 * Reports the pending firmware version of one target on the context's device, as an Integer.
 * getValue fetches the FirmwareManager extension on each call and passes it the identifier as a
 * string and the stored target number, which setTarget can change later. Without the extension,
 * the result is 0.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

public class TargetPendingVersionDPValueAccessor extends DataPointValueAccessorImpl 
		implements DataPointValueAccessor
{
	private int target;
	
	/*********************************
	 * Constructors
	 */
	
	public TargetPendingVersionDPValueAccessor(int target) throws MonitorException 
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
		int ver = 0;
		
		FirmwareManager fm = getFirmwareManager();
		if (fm != null) {
			ver = fm.getTargetPendingVersion(ctx.getIdentifier().toString(), target);
		}

		return new Integer(ver);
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
