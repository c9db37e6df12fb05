/* Stand-in for the host server (the "dp" platform): a protocol extension: one facility and one connector per device session. */
package net.syralia.dp.api;

public interface InstallableProtocolExtension {
    String getName();

    String getFacilityClassName();

    String getFacilityName();

    String getConnectorClassName();

    String getConnectorName();
}
