/* Stand-in for the host server (the "dp" platform): an attribute of a device (resource), with its value. */
package net.syralia.dp.attributes;

public class DeviceAttribute implements CustomAttribute {
    private final String resourceId;
    private final String name;
    private String value;

    public DeviceAttribute(String resourceId, String name) {
        this.resourceId = resourceId;
        this.name = name;
    }

    public void setAttribute(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return resourceId + "/" + name + "=" + value;
    }
}
