package net.syralia.monitor.main;

/**
 * Constants used by the monitor handlers 
 * and monitor module. 
 * 
 *
 */
public interface MonitorConstants 
{
	/** AppName for the monitor. */
	public static final String APP_NAME = "Monitor";

	/** APP_PATH snippet for the app filter. */
	public static final String APP_PATH = "monitor-update";
	
	/** jmxDomain name used by Monitor to register any JMX MBEANS. */
	public static final String JMX_DOMAIN = "Monitor";
	
	public static final boolean READABLE = true;
	
	public static final boolean WRITEABLE = true;
	
	public static final boolean BOOLEAN = true;
	
	public static final String OPERATION_DP_GETVALUE = "getValue";
	
	public static final String OPERATION_DP_SETVALUE = "setValue";
	
	public static final String OPERATION_GETID = "getID";
	
	public static final String OPERATION_SETID = "setID";
	
	public static final String OPERATION_SETSERVER = "setServer";
	
	public static final int EVENT_TYPE_POSITIVE = 0;
	
	public static final int EVENT_TYPE_NEGATIVE = 1;
	
	public static final int MAX_AIC_THREADS = 100;
	
	public static final int MAX_AIC_TIME_INTERVAL = 15;

	//The status code for starting/stoping device
	public static final int STAT_CODE = 6000;

	//Default device type of a resource
	public static final String DEFAULT_DEVICE_TYPE = "http://vendor.example/p/device";
}
