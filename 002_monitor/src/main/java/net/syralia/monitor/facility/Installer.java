package net.syralia.monitor.facility;

import net.syralia.dp.api.InstallableProtocolExtension;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.util.log.Log;

/**
 * The Installer class is responsible for installing the Monitoring Protocol
 * Extension.
 */
public class Installer implements InstallableProtocolExtension {
    /**
     * This name is both what getName returns and the key under which ServerInfo registers this
     * extension.
     */
    private static final String NAME = "MONPE";

    /** 
     * Initializes this extension.
     */
    public void install() {
        installExtension();
        // The message is logged only if both registration steps returned without throwing.
        Log.log(this, "Installed Monitoring Protocol Extension.",
                 1, 8256);
    }

    /**
     * Basic information about the implemented extension - the name.
     * @return Extension name
     */
    public String getName() {
        return (NAME);
    }

    /**
     * Facility information, the facility class name.
     * @return Facility class name
     */
    public String getFacilityClassName() {
        return (MonitorFacility.class.getName());
    }

    /**
     * Facility information, the facility name.
     * @return Facility name
     */
    public String getFacilityName() {
        // Must match the name MonitorConnector uses to look up its facility on the device
        // connection.
        return (MonitorConnector.FAC_MON);
    }

    /**
     * Facility information, the facility subchannel.
     * @return Facility subchannel
     */
    public int getFacilitySubchannel() {
        return (144);
    }

    /**
     * Connector information, the connector class name.
     * @return Connector class name
     */
    public String getConnectorClassName() {
        return (MonitorConnector.class.getName());
    }

    /**
     * Connector information, the connector name.
     * @return Connector name
     */
    public String getConnectorName() {
        return (MC.NAME);
    }

    /**
     * ServerInfo registration runs first; if it throws, the protocol extension is never installed.
     */
    private void installExtension() {
        registerExtension();  // Registered before installing.
        getPCR().installProtocolExtension(this);
    }

    private ProtocolComponentRegistry getPCR() {
        return (ProtocolComponentRegistry.getInstance());
    }

    private void registerExtension() {
        getServerInfo().registerExtension(NAME, this);
    }

    private ServerInfo getServerInfo() {
        return (ServerInfo.getInstance());
    }
}
