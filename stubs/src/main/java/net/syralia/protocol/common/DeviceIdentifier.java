/* Stand-in for the host server (the "dp" platform): the identifier of a device; equal when the ids are. */
package net.syralia.protocol.common;

public class DeviceIdentifier {
    private final String id;

    public DeviceIdentifier(String id) {
        this.id = id;
    }

    public boolean equals(Object other) {
        return other instanceof DeviceIdentifier && id.equals(other.toString());
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
