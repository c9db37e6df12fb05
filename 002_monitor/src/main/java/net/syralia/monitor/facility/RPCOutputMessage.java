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
   private static final int  MAX_MSG_SIZE = 1600;
   ByteArrayOutputStream msg = new ByteArrayOutputStream();
   DataOutputStream      out = new DataOutputStream(msg);

   // Constructor
   //
   public RPCOutputMessage(byte cmd, int oid, int tid)
      throws IOException
      {
      out.writeByte(cmd);
      out.writeInt(oid);
      out.writeInt(tid);
      }

   // Add data
   //
   public void addData(int dtype, Object data)
      throws IOException
      {
      switch (dtype)
         {
         case 1:
            boolean val = ((Boolean)data).booleanValue();
            out.writeInt(val ? 1 : 0);
            break;
         case 2:
            out.writeInt(((Integer)data).intValue());
            break;
         case 3:
            long time = ((Date)data).getTime() / 1000;
            out.writeInt((int)time);
            break;
         case 4:
            out.writeDouble(((Double)data).doubleValue());
            break;
         case 5:
            String str = (String)data;
            out.writeInt(str.length());
            out.writeBytes(str);
            break;
         case 6:
            str = (String)data;
            out.writeInt(str.length() * 2);
            out.writeChars(str);
            break;
         case 7:
            byte[] ba = (byte[])data;
            out.writeInt(ba.length);
            out.write(ba, 0, ba.length);
            break;
         default:
            throw new IOException("Bad data type: "+dtype);
         }
        if (out.size() > MAX_MSG_SIZE)
           throw new IOException("RPC message too large");
      }
      
   public void send(Context c)
      {
      MC mc = (MC)c.getSession().getConnector("connector_monitor");
      mc.write(msg.toByteArray());
      }
   }
