/* Stand-in for the host server (the EDP device protocol): where a message end sends its outgoing messages (the line to the device). */
package net.syralia.edp.common.message;

public interface OutgoingMessageReceiver {
    /** Receives a message sent by the given end, which takes the replies. */
    void receiveOutgoingMessage(AbstractIncomingMessageEnd end, Message message);
}
