/*
 * Builds one binary RPC message in memory and sends it over the session's MC connector. The
 * constructor writes a one-byte opcode and two big-endian ints. Each addData call then appends one
 * typed value, so values must be added in the order the receiver reads them. send passes the bytes
 * written so far to the connector; nothing here clears the buffer after sending.
 */
package net.syralia.monitor.facility;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import net.syralia.dp.api.Context;

/**********************************************************************/
/** Class used for outputting messages                               **/
/**                                                                  **/
/**********************************************************************/
public class RPCOutputMessage implements MonitorFacilityConstants
   {
   /**
    * Upper bound in bytes for the whole message, header included; the header alone takes 9 bytes
    * (1 + 4 + 4).
    */
   private static final int  MAX_MSG_SIZE = 1600;
   ByteArrayOutputStream msg = new ByteArrayOutputStream();
   DataOutputStream      out = new DataOutputStream(msg);

   // Constructor
   //
   public RPCOutputMessage(byte opcode, int field1, int field2)
      throws IOException
      {
      out.writeByte(opcode);
      out.writeInt(field1);
      out.writeInt(field2);
      }

   // Add data
   //
   public void addData(int dtype, Object data)
      throws IOException
      {
      switch (dtype)
         {
         case DATA_BOOL:
            boolean val = ((Boolean)data).booleanValue();
            out.writeInt(val ? 1 : 0);
            break;
         case DATA_INT:
            out.writeInt(((Integer)data).intValue());
            break;
         case DATA_DATE:
            // Dates go out as whole seconds since the epoch, cast to a 32-bit int; for example,
            // 1500 ms becomes 1.
            long time = ((Date)data).getTime() / 1000;
            out.writeInt((int)time);
            break;
         case DATA_FLOAT:
            out.writeDouble(((Double)data).doubleValue());
            break;
         case DATA_ASCII:
            String str = (String)data;
            // The length prefix counts characters, and writeBytes keeps only the low byte of each
            // char, so one byte goes out per character.
            out.writeInt(str.length());
            out.writeBytes(str);
            break;
         case DATA_UNICODE:
            str = (String)data;
            // The prefix here is a byte count, two per UTF-16 char: "ab" writes 4 and then 4
            // bytes.
            out.writeInt(str.length() * 2);
            out.writeChars(str);
            break;
         case DATA_BYTEARRAY:
            byte[] ba = (byte[])data;
            out.writeInt(ba.length);
            out.write(ba, 0, ba.length);
            break;
         default:
            throw new IOException("Bad data type: "+dtype);
         }
        // The check runs after the write, so when it throws, the oversized value is already in the
        // buffer.
        if (out.size() > MAX_MSG_SIZE)
           throw new IOException("RPC message too large");
      }
      
   public void send(Context c)
      {
      // The connector is looked up by name on every send; the context must have a session holding
      // an MC connector.
      MC mc = (MC)c.getSession().getConnector(MC.NAME);
      mc.write(msg.toByteArray());
      }
   }
