/* Stand-in for the host server (the "dp" platform): the connector of the client loopback facility:
 * what is written goes to the device, and what the device sends back is queued for read(). */
package net.syralia.dp.edpapi;

import net.syralia.dp.api.Connector;
import net.syralia.edp.common.message.AbstractIncomingMessageEnd;
import net.syralia.edp.common.message.Message;
import net.syralia.edp.common.message.MessageImpl;
import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.util.BlockingQueue;

public class LoopBackConnector extends AbstractIncomingMessageEnd implements Connector {
    private final BlockingQueue queue = new BlockingQueue();

    public LoopBackConnector(OutgoingMessageReceiver device) {
        super(device);
    }

    public void write(byte[] data) {
        sendOutgoingMessage(new MessageImpl(data));
    }

    public void processIncomingMessage(Message message) {
        queue.put(message);
    }

    public boolean messageAvailable() {
        return queue.size() > 0;
    }

    public byte[] read() {
        try {
            return ((Message) queue.get(Long.MAX_VALUE)).getData();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new byte[0];
        }
    }
}
