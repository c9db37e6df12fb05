/*
 * Tests a device loopback. getValue writes a fixed message to the session's loopback connector,
 * waits timeout milliseconds, and then, if a reply is available, reads it. It returns Boolean true
 * only when that reply equals the message. Without a session, or without a reply in time, the
 * result is false.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Session;
import net.syralia.dp.edpapi.LoopBackConnector;
import net.syralia.monitor.MonitorException;

public class LoopBackDPValueAccessor extends DataPointValueAccessorImpl 
		implements DataPointValueAccessor
{
	private int timeout = 0;
	
	/*********************************
	 * Constructors
	 */
	
	public LoopBackDPValueAccessor(int timeout) throws MonitorException 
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
		boolean				value = false;
		String				lbMessage = "+++ Testing device loopback +++";
		
		Session session = ctx.getSession();
		// With no session there is no connector to test, so the result stays false.
		if( session != null )
		{
			LoopBackConnector lbConnector = (LoopBackConnector)session.getConnector( "connector_loopback" );
			lbConnector.write( lbMessage.getBytes() );
			
			/* sleep for a time before checking for a loopback
			 */
			try
			{
				// A reply that arrives after this wait is not seen by this call.
				Thread.currentThread().sleep( timeout );
			}
			catch( InterruptedException ie )
			{
				// This restores the interrupt flag for the caller, and the reply check below still
				// runs.
				Thread.currentThread().interrupt();
			}
			
			if( lbConnector.messageAvailable() )
			{
				/* the device has responded. test for a valid loopback
				 */
				value = lbMessage.equals( new String( lbConnector.read() ) );
			}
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
