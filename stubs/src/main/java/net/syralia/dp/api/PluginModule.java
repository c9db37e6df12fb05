/* Stand-in for the host server (the "dp" platform): a module that the plug-in loader starts and stops. */
package net.syralia.dp.api;

public interface PluginModule {
    void start();

    void pluginsLoaded();

    void shutdown();
}
