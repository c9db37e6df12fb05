/* Stand-in for the host server (the EDP device protocol): one end of a facility: sends outgoing messages to its receiver, processes incoming ones. */
package net.syralia.edp.common.message;

public abstract class AbstractIncomingMessageEnd {
    private final OutgoingMessageReceiver receiver;

    protected AbstractIncomingMessageEnd(OutgoingMessageReceiver receiver) {
        this.receiver = receiver;
    }

    protected void sendOutgoingMessage(Message message) {
        if (receiver != null)
            receiver.receiveOutgoingMessage(this, message);
    }

    public abstract void processIncomingMessage(Message message);
}
