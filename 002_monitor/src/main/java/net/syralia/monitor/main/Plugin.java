/*
 * Plugin whose constructor hands its class name to the JmxPlugin base.
 */
package net.syralia.monitor.main;

import net.syralia.dp.apicomp.JmxPlugin;

public class Plugin extends JmxPlugin implements PluginMBean {
  public Plugin(String className) {
    super(className);
  }

}
