package net.syralia.monitor.facility;

import net.syralia.edp.common.message.AbstractIncomingMessageEnd;
import net.syralia.edp.common.message.Message;
import net.syralia.edp.common.message.MessageImpl;
import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.edp.server.Facility;
import net.syralia.edp.server.FacilityMessageListener;
import net.syralia.protocol.common.DeviceIdentifier;
import net.syralia.util.BlockingQueue;

/**
 * The MonitorFacility class provides a facility to exchange arbitrary messages
 * between an EDP device and service protocol contributor on the server.
 */
public class MonitorFacility extends AbstractIncomingMessageEnd
    implements Facility
{
    private FacilityMessageListener messageListener;
    private DeviceIdentifier deviceID;
    /**
     * Incoming messages wait here until a listener reads them.
     */
    private BlockingQueue queue = new BlockingQueue();

    /**
     * Constructs with default outgoing message receiver
     */
    public MonitorFacility() {
        this(null);
    }

    /**
     * Constructs with specified outgoing message receiver
     */
    public MonitorFacility(OutgoingMessageReceiver o) {
        super(o);
        // messageListener is never null; the no-op stands in for a missing listener.
        setMessageListener(null);
    }

    /**
     * Gets the FacilityMessageListener for notification of new message arrivals
     */
    public FacilityMessageListener getMessageListener() {
        return messageListener;
    }

    /**
     * Sets the associated DeviceIdentifier for this facility
     */
    public void setDeviceID(DeviceIdentifier id) {
        deviceID = id;
    }

    /**
     * Gets the associated DeviceIdentifier for this facility
     */
    public DeviceIdentifier getDeviceID() {
        return deviceID;
    }

    /**
     * Sets the FacilityMessageListener for notification of new message arrivals.
     */
    public synchronized void setMessageListener(FacilityMessageListener listener) {
        if (listener != null) {
            this.messageListener = listener;
        } else {
            this.messageListener = new FacilityMessageListener() {
                public void messageReceived(Facility f) {
                }
            };
        }
        // Messages that arrived while no real listener was set are handed to the new one straight
        // away.
        if (messageAvailable())
            notifyMessageListener();
    }

    private void notifyMessageListener() {
        messageListener.messageReceived(this);
    }

    /**
     * Accept a new incoming message
     */
    public synchronized void processIncomingMessage(Message m) {
        // The listener runs while this lock is held, so its whole read loop runs under the lock.
        queue.put(m);
        notifyMessageListener();
    }

    /**
     * Indicates whether a message is available from this facility
     */
    public boolean messageAvailable() {
        // Not synchronized, so the result is only a snapshot.
        return queue.size() > 0;
    }

    /**
     * Reads a message from this facility, waiting until one is available.
     */
    public byte[] read() {
        Message m = null;
        while (true) {
            try {
                // Blocks with no practical limit. An interrupt is swallowed and the wait restarts,
                // so check messageAvailable first, as MonitorConnector does.
                m = (Message)queue.get(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                continue;
            }
            return m.getData();
        }
    }

    /**
     * Writes a message to this facility
     */
    public synchronized void write(byte[] toWrite) {
        Message m = new MessageImpl(toWrite);
        sendOutgoingMessage(m);
    }


    public boolean isMPschema() {
        return false;
    }
}
