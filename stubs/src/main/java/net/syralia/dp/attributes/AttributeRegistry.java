/* Stand-in for the host server (the "dp" platform): the registry of attributes by owner and name. */
package net.syralia.dp.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeRegistry {
    private static final AttributeRegistry INSTANCE = new AttributeRegistry();

    private final Map<String, Map<String, DeviceAttribute>> owners = new HashMap<>();

    public static AttributeRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized DeviceAttribute get(String owner, String name) {
        Map<String, DeviceAttribute> attributes = owners.get(owner);
        return attributes == null ? null : attributes.get(name);
    }

    public synchronized void add(String owner, DeviceAttribute attribute) {
        owners.computeIfAbsent(owner, o -> new HashMap<>()).put(attribute.getName(), attribute);
    }
}
