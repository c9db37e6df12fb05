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
 * Implementation of the Monitor facility. Inherits from the AbstractIncomingMessageEnd class and implements the Facility
 * interface.
 */
public class MonitorFacility extends AbstractIncomingMessageEnd implements Facility {

	private FacilityMessageListener messageListener;
	private DeviceIdentifier deviceID;
	private BlockingQueue queue;

	/**
	 * Default Constructor.
	 */
	public MonitorFacility() {
		this(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param receiver
	 *            receiver of outgoing messages
	 */
	public MonitorFacility(OutgoingMessageReceiver receiver) {
		super(receiver);

		this.queue = new BlockingQueue();

		// Passing null installs the no-op listener, so the listener field is never null after
		// construction.
		setMessageListener(null);
	}

	public FacilityMessageListener getMessageListener() {
		return this.messageListener;
	}

	public void setDeviceID(DeviceIdentifier deviceID) {
		this.deviceID = deviceID;
	}

	public DeviceIdentifier getDeviceID() {
		return this.deviceID;
	}

	/**
	 * Sets the listener; a null listener is replaced by one that ignores all messages.
	 */
	public synchronized void setMessageListener(FacilityMessageListener listener) {
		if (listener != null) {
			this.messageListener = listener;
		} else {
			this.messageListener = new FacilityMessageListener() {
				public void messageReceived(Facility emt) {
				}
			};
		}

		// A listener set while messages are already queued is told at once, so those earlier
		// messages are not left unannounced.
		if (messageAvailable()) {
			notifyMessageListener();
		}
	}

	/**
	 * Notify's the registered FacilityMessageListener.
	 */
	private void notifyMessageListener() {
		messageListener.messageReceived(this);
	}

	public synchronized void processIncomingMessage(Message m) {
		// Put the message into the queue.
		queue.put(m);

		// Called once per message while this object's lock is held.
		notifyMessageListener();
	}

	public boolean messageAvailable() {
		return (queue.size() > 0);
	}

	/**
	 * Blocks until a message is available and returns its data.
	 */
	public byte[] read() {
		Message m = null;

		// An interrupt does not end the wait; the loop goes back to waiting until a message
		// arrives.
		while (true) {
			try {
				m = (Message) queue.get(Long.MAX_VALUE);
				break;
			} catch (InterruptedException e) {
				continue;
			}
		}

		// Only the payload is returned; the Message wrapper is dropped.
		return m.getData();
	}

	public synchronized void write(byte[] data) {
		sendOutgoingMessage(new MessageImpl(data));
	}

	public boolean isMPschema() {
		return false;
	}
}
