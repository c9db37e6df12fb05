/* Stand-in for the host server (the "dp" platform): the registry of known devices: device type, last known address, and the line the host reaches it on. */
package net.syralia.dp.api.srvint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.protocol.common.DeviceIdentifier;

public class DeviceManager {
    private record Device(String type, DeviceIdentifier id, String address, OutgoingMessageReceiver line) {
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();

    public synchronized void addDevice(String deviceType, DeviceIdentifier id, String address, OutgoingMessageReceiver line) {
        devices.put(id.toString(), new Device(deviceType, id, address, line));
    }

    public synchronized void removeDevice(DeviceIdentifier id) {
        devices.remove(id.toString());
    }

    public synchronized Iterator getDevicesForDeviceType(String deviceType) {
        List<DeviceIdentifier> ids = new ArrayList<>();
        for (Device device : devices.values())
            if (device.type().equals(deviceType))
                ids.add(device.id());
        return ids.iterator();
    }

    public synchronized String getLastKnownAddress(DeviceIdentifier id) {
        Device device = devices.get(id.toString());
        return device == null ? null : device.address();
    }

    public synchronized OutgoingMessageReceiver getLine(DeviceIdentifier id) {
        Device device = devices.get(id.toString());
        return device == null ? null : device.line();
    }
}
