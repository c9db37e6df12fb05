/* Stand-in for the host server (the "dp" platform): the settings of an application-initiated connection. */
package net.syralia.dp.connection;

import net.syralia.edp.server.MTConnectionMechanism;

public class AICConnectionAttributes {
    private final String deviceType;
    private String destinationPath;
    private int alreadyInProgressAction;
    private GeneralSchedulingPolicy schedulingPolicy;
    private MTConnectionMechanism connectionMechanism;
    private GeneralSchedulingPolicy successCallback;
    private GeneralSchedulingPolicy failureCallback;

    public AICConnectionAttributes(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setAlreadyInProgressAction(int action) {
        this.alreadyInProgressAction = action;
    }

    public void setSchedulingPolicy(GeneralSchedulingPolicy policy) {
        this.schedulingPolicy = policy;
    }

    public void setConnectionMechanism(MTConnectionMechanism mechanism) {
        this.connectionMechanism = mechanism;
    }

    public void setSuccessCallback(GeneralSchedulingPolicy callback) {
        this.successCallback = callback;
    }

    public void setFailureCallback(GeneralSchedulingPolicy callback) {
        this.failureCallback = callback;
    }
}
