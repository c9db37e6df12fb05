/*
 * Reports whether a device answers one ping. getValue looks up the device's last known address in
 * the device manager, runs the system ping command once with the configured timeout, and scans its
 * output. The result is Boolean true only when no output line contains both "timed" and "out" and
 * the process exits with 0. A missing or empty address, or any exception (which is logged), yields
 * false, and any started process is destroyed.
 */
package net.syralia.monitor.collection;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.monitor.MonitorException;
import net.syralia.util.log.Log;

public class PingStatusDPValueAccessor extends DataPointValueAccessorImpl 
		implements DataPointValueAccessor
{
	private int timeout = 0;
	
	/*********************************
	 * Constructors
	 */
	
	public PingStatusDPValueAccessor(int timeout) throws MonitorException 
	{
		super(ACCESSOR_TYPE_AIC);
		this.timeout = timeout;
	}

	/**********************************
	* DataPointValueAccessor Methods
	*
	*/
	public Object getValue(Context ctx)
	{		
		boolean value = false;

		DeviceManager dm = ServerInfo.getInstance().getDeviceManager();
		Process process = null;

		try
		{
			String lka = dm.getLastKnownAddress( ctx.getIdentifier() );
			if( lka != null && lka.length() > 0 )
			{
				Runtime runtime = Runtime.getRuntime();
				// With the Windows ping options, -n 1 sends a single echo request and -w waits
				// timeout milliseconds for the reply.
				process = runtime.exec( new String[] { "ping", "-n", "1", "-w", String.valueOf( timeout ), lka } );
				
				if( process != null )
				{
					BufferedReader in = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
					boolean timedOut = false;
					
					String line = null;
					while( (line = in.readLine()) != null )
					{
						// Both words are matched case-insensitively anywhere in the line; for
						// example, "Request timed out." counts as a time-out.
						if( line.toLowerCase().indexOf( "timed" ) != -1 && line.toLowerCase().indexOf( "out" ) != -1 )
						{
							timedOut = true;
							break;
						}
					}
					
					// reachable: no time-out and the ping ended with success
					if( !timedOut && process.waitFor() == 0 )
					{
						value = true;
					}
					
					in.close();
				}
			}
		}
		catch( Exception e )
		{
			Log.log(this, getDataPointName() + ": exception - " + e.getMessage(), 4, 512);
		}
		finally
		{
			// release the process and its streams
			if( process != null )
				process.destroy();
		}
	
		return new Boolean( value );
	}


	public int getTimeout()
	{
		return timeout;
	}


	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
	

}
