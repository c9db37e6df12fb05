package net.syralia.monitor.facility;

import net.syralia.dp.api.InstallableProtocolExtension;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.util.log.Log;

/**
 * This class is the installer for the Monitoring Protocol Extension in EMB-ADCS.
 */
public class Installer implements InstallableProtocolExtension {
    /**
     * Used both as the name returned by getName and as the ServerInfo registration key, so
     * changing it changes both.
     */
    private static final String NAME  = "MONPE";
    /**
     * Installs the Monitoring Protocol Extension.
     */
    public void install() {
	installExtension();
	Log.log(this, "Installed Monitoring Protocol Extension.", 1, 8256);
    }

    /**
     * Gets the unique name of the protocol extension.  This is used
     * to identify it within the instance of EMB-ADCS.
     */
    public String getName() {
	return NAME;
    }

    /**
     * Gets the fully-qualified classname of the facility implementation for
     * the the protocol extension. Do not return <code>null</code>.
     */
    public String getFacilityClassName() {
	return MonitorFacility.class.getName();
    }

    /**
     * Gets the name of the device client facility.
     */
    public String getFacilityName() {
	// Must equal the name MonitorConnector uses to look up the facility on the device connection,
	// or that lookup will not find this facility.
	return MonitorConnector.FAC_MON;
    }

    /**
     * Gets the subchannel associated with the device client facility.
     */
    public int getFacilitySubchannel() {
	return 144;
    }

    /**
     * Gets the fully-qualified classname of the connector implementation for
     * the the protocol extension. Do not return <code>null</code>.
     */
    public String getConnectorClassName() {
	return MonitorConnector.class.getName();
    }

    /**
     * Gets the name of the device client connector.
     */
    public String getConnectorName() {
	return MC.NAME;
    }

    // Private Methods

    private void installExtension() {
	registerExtension();
	getPCR().installProtocolExtension(this);
    }

    private ProtocolComponentRegistry getPCR() {
	return ProtocolComponentRegistry.getInstance();
    }

    /**
     * By registering the ExtensionInstaller at this stage, all the
     * extension-specific installation information is encapsulated
     * in the ExtensionInstaller.
     */
    private void registerExtension() {
	getServerInfo().registerExtension(NAME, this);
    }

    private ServerInfo getServerInfo() {
	return ServerInfo.getInstance();
    }
}
