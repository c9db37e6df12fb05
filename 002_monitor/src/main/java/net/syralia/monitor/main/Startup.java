/*
 * Plugin entry point: start installs the monitor facility, registers this object as an extension
 * under APP_NAME mapped to APP_PATH, then gives that server a Monitor as its new-connection
 * strategy; shutdown removes the registration and the mapping.
 */
package net.syralia.monitor.main;

import net.syralia.dp.api.Application;
import net.syralia.dp.api.PluginModule;
import net.syralia.dp.api.Server;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.monitor.Monitor;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.facility.Installer;
import net.syralia.util.log.Log;

public class Startup implements PluginModule, Application, 
	MonitorConstants {
	
	public Startup() {
	}
	
  public void start() {

		Installer installer = new Installer();

		installer.install();
		
  	ServerInfo si = getServerInfo();
  	si.registerExtension(APP_NAME, this);
  	si.addMappedApplication(APP_PATH, APP_NAME);
  	
  	Server server = null;

  	try {
	  	server = si.getServer(APP_NAME);
  		server.setNewConnectionStrategy(new Monitor(APP_NAME));
    } catch (MonitorException ex) {
    	// A MonitorException becomes an unchecked IllegalStateException so start fails, while the
    	// registration and mapping made above stay in place.
    	throw new IllegalStateException("Unable to start Monitor: " + ex);
    }

  	Log.log(this, "Started Monitor.", 
			2, 66);   
  }
  
  public void pluginsLoaded() {
  }
  
  public void shutdown() {
  	ServerInfo si = getServerInfo();
  	si.unRegisterApplication(APP_NAME);
  	si.removeMappedApplication(APP_PATH);
  }

	/** 
		Accessor utility to retrieve the global ServerInfo instance 
		@return ServerInfo
	*/
  
  private ServerInfo getServerInfo() {
    return ServerInfo.getInstance();    
  }
}
