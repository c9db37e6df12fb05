/* Stand-in for the host server (the "dp" platform): the JMX plug-in wrapper that the plug-in loader registers as an MBean.
 * It loads the named PluginModule and hands start, pluginsLoaded and shutdown on to it. */
package net.syralia.dp.apicomp;

import net.syralia.dp.api.PluginModule;

public class JmxPlugin implements PluginModule {
    private final PluginModule module;

    public JmxPlugin(String className) {
        try {
            module = (PluginModule) Class.forName(className, true, getClass().getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load plug-in module " + className, e);
        }
    }

    public void start() {
        module.start();
    }

    public void pluginsLoaded() {
        module.pluginsLoaded();
    }

    public void shutdown() {
        module.shutdown();
    }
}
