package net.syralia.monitor.main;

import net.syralia.dp.api.Application;
import net.syralia.dp.api.PluginModule;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.monitor.Monitor;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.facility.Installer;
import net.syralia.util.log.Log;

/**
 * This class is called at application startup. It registers the 
 * monitor application and its URL mapping with the server.
 */
public class Startup 
	implements PluginModule, Application, MonitorConstants
{
	public void start()
	{
		//Run the installer
		new Installer().install();
		
		// Get the serverInfo object to deal with registring app, mappings...
		ServerInfo serverInfo = getServerInfo();
		// Register the application extension for use.
		serverInfo.registerExtension(APP_NAME, this);
		
		// Add mapping to map a particular set of URLs
		serverInfo.addMappedApplication(APP_PATH,APP_NAME);
		
		//Update the server object with the monitor as new connection strategy
		try
		{
			serverInfo.getServer(APP_NAME).setNewConnectionStrategy(new Monitor(APP_NAME));
		} catch (MonitorException e)
		{
			// The MonitorException is rethrown unchecked, so start stops before logging. The
			// extension registration and path mapping made earlier stay in place.
			throw new IllegalStateException("Unable to start Monitor: " + e);
		}

		Log.log(this, "Started Monitor.", 2, 66);
	}
	
	/**
	 * Nothing needs doing after plugins are loaded.
	 */
	public void pluginsLoaded()
	{
		
	}
	
	/**
	 * Shutdown removes the registration and mapping but does not touch the server's connection
	 * strategy.
	 */
	public void shutdown()
	{
		// Get the serverInfo object for removing app, un-mapping 
		ServerInfo serverInfo = getServerInfo();
		// Un-Register our extension.
		serverInfo.unRegisterApplication(APP_NAME);
		// Remove the mapping.
		serverInfo.removeMappedApplication(APP_PATH);
	}
		
	private ServerInfo getServerInfo()
	{
		return ServerInfo.getInstance();
	}
}
