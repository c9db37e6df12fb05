package net.syralia.monitor.collection;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.monitor.MonitorException;
import net.syralia.util.log.Log;

/**
 * The Ping (status) DataPointValueAccessor
 */
public class PingStatusDPValueAccessor extends DataPointValueAccessorImpl
    implements DataPointValueAccessor
{
    /**
     * Reply timeout in ms, passed to ping's -w option for its single echo request (-n 1).
     */
    private int timeout;
    
    public PingStatusDPValueAccessor(int timeout)
        throws MonitorException
    {
        super(ACCESSOR_TYPE_AIC);
        this.timeout = timeout;
    }
    
    /**
     * Ping device using its last known recorded address. The timeout specified is 
     * in ms. The value true is returned if the device responded to the ping
     * request, i.e. the ping ended with success and did not time out.
     */
    public Object getValue(Context context)
    {
        boolean success = false;
        DeviceManager dMgr = ServerInfo.getInstance().getDeviceManager();
        Process pingProc = null;
        
        try
        {
            // The address is looked up anew on each call; null or empty skips the ping and yields
            // false.
            String address = dMgr.getLastKnownAddress(context.getIdentifier());
            if (address != null && address.length() > 0)
            {
                // ping device and wait for response; the address is passed as a
                // single argument so it cannot add further options
                pingProc = Runtime.getRuntime().exec(new String[] {
                    "ping", "-n", "1", "-w", String.valueOf(timeout), address });
                
                if (pingProc != null)
                {
                    BufferedReader in =
                        new BufferedReader(new InputStreamReader(pingProc.getInputStream()));
                
                    // flag to indicate whether the lines returned from the command
                    // indicate that the ping timed out and did not elicit a response
                    boolean timedOut = false;
                    String line = null;
                    while ((line = in.readLine()) != null)
                    {
                        // Case-insensitive match on any line containing both words, such as
                        // "Request timed out."; the first such line ends reading.
                        if (line.toLowerCase().indexOf("timed") != -1 &&
                            line.toLowerCase().indexOf("out") != -1)
                        {
                            // the line indicates that a timeout has occured
                            timedOut = true;
                            break;
                        }
                    }
                    
                    // waitFor is only reached after the output hits end of stream, so the child
                    // cannot block on a full pipe; success also needs exit code 0.
                    if (!timedOut && pingProc.waitFor() == 0)
                    {
                        success = true;
                    }
                    
                    in.close();
                }
            }
        }
        catch(Exception e)
        {
            // Any failure while looking up the address, starting ping or reading its output is
            // logged here and reported as false rather than thrown.
            String msg = getDataPointName() + ": exception - " + e.getMessage();
            Log.log(this, msg, 4, 512);
        }
        finally
        {
            // release the process and its streams
            if (pingProc != null)
                pingProc.destroy();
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
