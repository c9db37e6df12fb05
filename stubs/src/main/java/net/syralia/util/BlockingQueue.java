/* Stand-in for the host server (the "dp" platform): a queue whose get waits for an element. */
package net.syralia.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BlockingQueue {
    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();

    public void put(Object element) {
        queue.add(element);
    }

    public int size() {
        return queue.size();
    }

    /** Waits up to timeout ms for an element; null if none came. */
    public Object get(long timeout) throws InterruptedException {
        return queue.poll(timeout, TimeUnit.MILLISECONDS);
    }
}
