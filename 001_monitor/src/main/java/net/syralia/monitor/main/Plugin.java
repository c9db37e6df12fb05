package net.syralia.monitor.main;

import net.syralia.dp.apicomp.JmxPlugin;

/**
 * Plugin class for the monitor application.
 * It implements the JMX interface PluginMBean so that it 
 * can be registered as an MBean.
 */

public class Plugin
	extends JmxPlugin
	implements PluginMBean
{
	public Plugin(String name)
	{
		super(name);
	}
}
