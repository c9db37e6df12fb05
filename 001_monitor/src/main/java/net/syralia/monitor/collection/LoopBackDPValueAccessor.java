package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Session;
import net.syralia.dp.edpapi.LoopBackConnector;
import net.syralia.monitor.MonitorException;

/**
 * Loopback (Connector based) DataPointValueAccessor. To be used with datapoints
 * where their facility implementation is implemented as a loopback 
 * implementation.
 *
 * Test messages are written to the device over the LoopBackConnector. We subsequently
 * read for a response after waiting for the timeout period. In the event
 * that another message is already queued on the connector, we ignore this
 * message and simply write the message. In the event that a 'second-hand'
 * response is received we simply return false.
 */
public class LoopBackDPValueAccessor extends DataPointValueAccessorImpl
    implements DataPointValueAccessor
{
    /**
     * Time to wait (in ms ) for a response following our writing a message 
     * to the device
     */
    private int timeout;
    
    public LoopBackDPValueAccessor(int timeout)
        throws MonitorException
    {
        super(ACCESSOR_TYPE_AIC);
        this.timeout = timeout;
    }
    
    /**
     * Write a test message over the loopback connector and check whether the
     * same message is read back after the timeout (in ms). The value true is
     * returned if the expected response was received.
     */
    public Object getValue(Context context)
    {
        boolean success = false;
		String testMessage = "+++ Testing device loopback +++";

        // get the context's associated session
        Session session = context.getSession();
        
        // Without a session nothing is written and the result is false.
        if (session != null)
        {
            // The connector registered under this name must be a LoopBackConnector or the cast
            // fails.
            LoopBackConnector connector = (LoopBackConnector)session.getConnector("connector_loopback");
            // write test message irrespective of what is in buffer
            connector.write(testMessage.getBytes());

			// now block for timeout ms
			try
			{
			    // The full timeout always elapses, even if the echo arrives sooner; with a timeout
			    // of 2000 each collection takes at least two seconds.
			    Thread.currentThread().sleep(timeout);
			}
			catch(InterruptedException ie)
			{
			    // The interrupt flag is restored and the read check still runs.
			    Thread.currentThread().interrupt();
			}

			// now look to see if a message is available. If there is one check to
			// see whether it is the expected response
			if (connector.messageAvailable())
			{
			    // Only the first queued message is compared; a stale message ahead of the echo
			    // makes the result false.
			    success = testMessage.equals(new String(connector.read()));
			}
        }
        
        // allocate wrapper class and return
        return new Boolean(success);
    }
    
    /**
     * Getter
     */
    public int getTimeout()
    {
		return timeout;
    }
    
    /**
     * Setter
     */
    public void setTimeout(int timeout)
    {
		this.timeout = timeout;
    }
}
