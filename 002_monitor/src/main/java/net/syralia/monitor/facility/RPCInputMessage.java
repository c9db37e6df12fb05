package net.syralia.monitor.facility;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * The RPCInputMessage parses the messages received from devices through the
 * Monitor Facility.
 */
public class RPCInputMessage implements MonitorFacilityConstants {
    private DataInputStream in;
    private byte opcode;
    private int field1, field2;

    /**
     * Constructs a new message for the given byte array (read from the
     * Monitor Facility)
     */
    public RPCInputMessage(byte[] msg) throws IOException {
        in = new DataInputStream(new ByteArrayInputStream(msg));
        // The header is one opcode byte and two big-endian ints, 9 bytes in all; a shorter message
        // makes the constructor throw EOFException.
        opcode = in.readByte();
        field1 = in.readInt();
        field2 = in.readInt();
    }

    /**
     * Retrieves this message's associated opcode.
     */
    public byte getOpcode() {
        return opcode;
    }

    /**
     * Retrieves the first message field.
     */
    public int getField1() {
        return field1;
    }

    /**
     * Retrieves the second message field.
     */
    public int getField2() {
        return field2;
    }

    /**
     * Retrieves data field according to given data type.
     * @return a data object of the specified type
     */
    public Object getData(int dtype) throws IOException {
        // Fields are read in sequence from the stream, so calls must follow the message layout.
        switch (dtype) {
        case DATA_BOOL:
            // Any nonzero int reads as true.
            return new Boolean(in.readInt() != 0);
        case DATA_INT:
            return new Integer(in.readInt());
        case DATA_DATE:
            // The value is seconds since the epoch, widened by 1000L so the multiplication is done
            // in long; 60 becomes 60000 ms.
            return new Date(in.readInt() * 1000L);
        case DATA_FLOAT:
            return new Double(in.readDouble());
        case DATA_ASCII:
            return getString();   
        case DATA_UNICODE: {
            byte[] ba = readBytes();
            // The length prefix counts bytes, and UTF-16BE uses 2 bytes per char.
            return new String(ba, "UTF-16BE");
            }
        case DATA_BYTEARRAY: {
            byte[] ba = readBytes();
            return ba;
        }
        default:
            throw new IOException("Bad data type: " + dtype);
        }
    }

    /**
     * Retrieves an integer field.
     */
    public int getInt() throws IOException {
        return in.readInt();
    }

    /**
     * Retrieves a string field.
     */
    public String getString() throws IOException {
        byte[] ba = readBytes();

        // ISO-8859-1 maps each byte to exactly one char.
        return new String(ba, "ISO-8859-1");
    }

    private byte[] readBytes() throws IOException {
        int len = in.readInt();
        // On a byte array stream, available() is the exact number of bytes left, so a corrupt
        // length fails here before any allocation.
        if (len < 0 || len > in.available())
            throw new IOException("Bad field length: " + len);
        byte[] ba = new byte[len];
        in.readFully(ba);
        return ba;
    }
}
