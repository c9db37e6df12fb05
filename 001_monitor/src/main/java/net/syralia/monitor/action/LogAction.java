/*
 * Writes each attribute change to the application server's log as an info entry, using a
 * MessageFormat where {0} is the new value and {1} the data point name.
 */
package net.syralia.monitor.action;

import java.text.MessageFormat;

import javax.management.Notification;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.InfoLog;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;

public class LogAction extends BaseDataPointAction implements MonitorConstants {

   private MessageFormat messageFormat = null;

   public LogAction(){
      this(new MessageFormat("{1} is {0}."));
   }

   public LogAction(MessageFormat messageFormat){
      super("LogAction");
      this.messageFormat = messageFormat;
   }

   /**
    * Returns quietly when no FilterOutput was attached; null names or values format as empty
    * strings, so the default format yields "cpu is 95." or, with no value, "cpu is ."
    */
   public void execute(Notification notification, Object handback){
      FilterOutput output = (FilterOutput)notification.getUserData();

      if(output == null){
         return;
      }

      String sDataPointName = "";
      String sNewValue = "";

      if (output.getDataPointName() != null) {
         sDataPointName = output.getDataPointName().toString();
      }

      if (output.getNewValue() != null) {
         sNewValue = output.getNewValue().toString();
      }

      Object[] fields = new Object[2];
      fields[0] = sNewValue;
      fields[1] = sDataPointName;

      ServerInfo.getInstance().getServer( APP_NAME ).getLogger().log(
         messageFormat.format(fields), new InfoLog(this));      
   }

   public MessageFormat getMessageFormat() {
      return messageFormat;
   }

   public void setMessageFormat(MessageFormat messageFormat) {
      this.messageFormat = messageFormat;
   }
}
