/* Stand-in for the host server (the "dp" platform): the firmware application, registered as the extension
 * "FirmwareManager"; it keeps the firmware targets of each device. */
package net.syralia.fw.application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirmwareManager {
    private record Target(int version, int pendingVersion, Date lastUpdate) {
    }

    private final Map<String, Map<Integer, Target>> devices = new HashMap<>();

    public synchronized void setTarget(String deviceId, int target, int version, int pendingVersion, Date lastUpdate) {
        devices.computeIfAbsent(deviceId, id -> new TreeMap<>()).put(target, new Target(version, pendingVersion, lastUpdate));
    }

    public synchronized List getTargetList(String deviceId) {
        return new ArrayList<>(devices.getOrDefault(deviceId, Map.of()).keySet());
    }

    public synchronized int getTargetVersion(String deviceId, int target) {
        Target t = target(deviceId, target);
        return t == null ? 0 : t.version();
    }

    public synchronized int getTargetPendingVersion(String deviceId, int target) {
        Target t = target(deviceId, target);
        return t == null ? 0 : t.pendingVersion();
    }

    public synchronized Date getTargetLastUpdate(String deviceId, int target) {
        Target t = target(deviceId, target);
        return t == null ? null : t.lastUpdate();
    }

    private Target target(String deviceId, int target) {
        return devices.getOrDefault(deviceId, Map.of()).get(target);
    }
}
