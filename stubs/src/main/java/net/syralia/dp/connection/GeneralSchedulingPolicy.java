/* Stand-in for the host server (the "dp" platform): a scheduling policy of connections: the devices, the most threads and the interval. */
package net.syralia.dp.connection;

import java.util.List;

public class GeneralSchedulingPolicy {
    private final List devices;
    private final int maxThreads;
    private final int interval;

    public GeneralSchedulingPolicy(List devices, int maxThreads, int interval) {
        this.devices = devices;
        this.maxThreads = maxThreads;
        this.interval = interval;
    }
}
