/* Stand-in for the host server (the EDP device protocol): the EDP connection of one device, holding its facilities by name. */
package net.syralia.edp.server;

import java.util.HashMap;
import java.util.Map;

public class EDPDeviceConnection {
    private final Map<String, Facility> facilities = new HashMap<>();

    public synchronized Facility getFacility(String name) {
        return facilities.get(name);
    }

    public synchronized void addFacility(String name, Facility facility) {
        facilities.put(name, facility);
    }
}
