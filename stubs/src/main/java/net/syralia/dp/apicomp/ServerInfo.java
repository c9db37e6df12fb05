/* Stand-in for the host server (the "dp" platform): the server's registry of extensions, application mappings, application servers and devices. */
package net.syralia.dp.apicomp;

import java.util.HashMap;
import java.util.Map;

import net.syralia.dp.api.Server;
import net.syralia.dp.api.srvint.DeviceManager;

public class ServerInfo {
    private static final ServerInfo INSTANCE = new ServerInfo();

    private final Map<String, Object> extensions = new HashMap<>();
    private final Map<String, String> mappings = new HashMap<>();
    private final Map<String, Server> servers = new HashMap<>();
    private final DeviceManager deviceManager = new DeviceManager();

    public static ServerInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void registerExtension(String name, Object extension) {
        extensions.put(name, extension);
    }

    public synchronized Object getExtension(String name) {
        return extensions.get(name);
    }

    public synchronized void unRegisterApplication(String name) {
        extensions.remove(name);
        servers.remove(name);
    }

    public synchronized void addMappedApplication(String path, String application) {
        mappings.put(path, application);
    }

    public synchronized void removeMappedApplication(String path) {
        mappings.remove(path);
    }

    public synchronized String getMappedApplication(String path) {
        return mappings.get(path);
    }

    public synchronized Server getServer(String application) {
        return servers.computeIfAbsent(application, name -> new Server());
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }
}
