/* Stand-in for the host server (the EDP device protocol): a message holding its bytes. */
package net.syralia.edp.common.message;

public class MessageImpl implements Message {
    private final byte[] data;

    public MessageImpl(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
