package net.syralia.monitor.facility;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import net.syralia.dp.api.Context;

/** RPC message to send */
public class RPCOutputMessage implements MonitorFacilityConstants {

	private static final int MAX_MSG_SIZE = 1600;
	
	ByteArrayOutputStream msg = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(msg);
	
	/** Construct a new message with the given various headers */
	public RPCOutputMessage(byte opcode, int field1, int field2) throws IOException {
		out.writeByte(opcode);
		out.writeInt(field1);
		out.writeInt(field2);
	}
	
	/** Add a single item of data to the message that is of the specified data type. */
	public void addData(int type, Object data) throws IOException {
		switch (type) {
			case DATA_BOOL:
				out.writeInt(((Boolean)data).booleanValue()?1:0);
				break;
				
			case DATA_INT:
				out.writeInt((Integer)data);
				break;
				
			case DATA_DATE:
				// Stored as whole seconds since the epoch, cut down to an int.
				out.writeInt((int)(((Date)data).getTime()/1000));
				break;
	
			case DATA_FLOAT:
				out.writeDouble((Double)data);
				break;
				
			case DATA_ASCII:
				String dataStr = (String)data;
				// The length prefix is the character count, and writeBytes keeps only the low byte
				// of each char: "abc" gives length 3, then 3 bytes.
				out.writeInt(dataStr.length());
				out.writeBytes(dataStr);
				break;
				
			case DATA_UNICODE:
				String dataStr2 = (String)data;
				// The length prefix counts bytes, two per char: "ab" gives 4.
				out.writeInt(dataStr2.length()*2);
				out.writeChars(dataStr2);
				break;
				
			case DATA_BYTEARRAY:
				byte[] dataBArr = (byte[])data;
				out.writeInt(dataBArr.length);
				out.write(dataBArr, 0, dataBArr.length);
				break;
				
			default:
				throw new IOException("Bad data type: "+type);
		}
		
		// Checked after each item is written, and the 9 header bytes count toward the 1600 limit.
		if (out.size() > MAX_MSG_SIZE) {
			throw new IOException("RPC message too large");
		}
	}

	/** Send this message over the provided context */	
	public void send(Context ctx) {
		((MC)ctx.getSession().getConnector(MC.NAME)).write(msg.toByteArray());
	}

}
