package net.syralia.monitor.main;

import net.syralia.dp.api.PluginModule;

/**
 * Interface for the monitor application's JMX Controller MBean.
 */
 
public interface PluginMBean extends PluginModule
{
	/** Required shutdown method. */
	public void shutdown();
}
