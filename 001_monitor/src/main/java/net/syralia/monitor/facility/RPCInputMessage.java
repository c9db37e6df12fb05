/*
 * Parses a big-endian binary message. The constructor reads a one-byte opcode and two ints, a
 * nine-byte header, and then callers read payload values one at a time through getData, getInt or
 * getString. All of these share one stream position, so values must be read in the order the
 * sender wrote them. A buffer that ends too soon raises an EOFException.
 */
package net.syralia.monitor.facility;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/** incoming message that uses the Monitor facility */
public class RPCInputMessage implements MonitorFacilityConstants {
	
	/**
	 * Kept open after construction; each getter advances it past the bytes it reads.
	 */
	private DataInputStream in;
	private byte opcode;
	private int field1;
	private int field2;
	
	/** Constructor that parses the incoming message */
	public RPCInputMessage(byte[] data) throws IOException {
		in = new DataInputStream(new ByteArrayInputStream(data));
		opcode = in.readByte();
		field1 = in.readInt();
		field2 = in.readInt();
	}
	
	public byte getOpcode() {
		return opcode;
	}
	
	public int getField1() {
		return field1;
	}
	
	public int getField2() {
		return field2;
	}
	
	/** Get an object of the specified data type */
	public Object getData(int type) throws IOException {
		switch (type) {
			case DATA_BOOL:
				return new Boolean(in.readInt() != 0);
				
			case DATA_INT:
				return new Integer(in.readInt());
				
			case DATA_DATE:
				// Dates arrive as seconds; the cast to long before multiplying avoids int
				// overflow, e.g. 2000000000 seconds becomes 2000000000000 ms.
				return new Date((long)in.readInt()*1000);
				
			case DATA_FLOAT:
				// DATA_FLOAT is read as an eight-byte double.
				return new Double(in.readDouble());
				
			case DATA_ASCII:
				return getString();
				
			case DATA_UNICODE:
				byte[] data = new byte[readLength()];
				in.readFully(data);
				// The length counts bytes, two per character in UTF-16BE.
				return new String(data, "UTF-16BE");
			
			case DATA_BYTEARRAY:
				byte[] data2 = new byte[readLength()];
				in.readFully(data2);
				return data2;
				
			default:
				throw new IOException("Bad data type: "+type);
		}
	}
	
	public int getInt() throws IOException {
		return in.readInt();
	}
	
	public String getString() throws IOException {
		byte[] data = new byte[readLength()];
		in.readFully(data);
		// ISO-8859-1 maps each byte to exactly one character.
		return new String(data, "ISO-8859-1");
	}

	/** Reads a length prefix and checks it against the bytes remaining in the message */
	private int readLength() throws IOException {
		int length = in.readInt();
		// For a ByteArrayInputStream, available() gives the unread byte count, so a length of 100
		// with 10 bytes left throws before any array is allocated.
		if (length < 0 || length > in.available()) {
			throw new IOException("Bad data length: " + length);
		}
		return length;
	}

}
