/* Stand-in for the host server (the "dp" platform): the cluster manager, naming this host. */
package net.syralia.dp.apisrvint;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClusterManager {
    private static final ClusterManager INSTANCE = new ClusterManager();

    public static ClusterManager getInstance() {
        return INSTANCE;
    }

    public String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
