/*
 * Records each attribute change as a statistics entry rather than plain text: the formatted
 * message, with {0} the new value and {1} the data point name, is wrapped in a MonitorStat and
 * passed to the application server's logger at info level. MonitorStat names MonitorStatFactory in
 * its canonical form, and that factory's create delegates to the server's own loggable factory.
 */
package net.syralia.monitor.action;

import java.text.MessageFormat;
import java.util.List;

import javax.management.Notification;

import net.syralia.dp.api.Loggable;
import net.syralia.dp.api.LoggableFactory;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.InfoLog;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;
import net.syralia.util.log.StatMessage;

public class StatAction extends BaseDataPointAction implements MonitorConstants, ActionConstants {

   private MessageFormat messageFormat = null;

   public StatAction(){
      this(new MessageFormat("{1} is {0}."));
   }
   public StatAction(MessageFormat messageFormat){
      super("StatAction");
      this.messageFormat = messageFormat;
   }

   /**
    * Null user data means no FilterOutput was attached to the notification, so nothing is
    * recorded.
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
         new MonitorStat( messageFormat.format(fields) ), new InfoLog(this));
   }

   public MessageFormat getMessageFormat() {
      return messageFormat;
   }

   public void setMessageFormat(MessageFormat messageFormat) {
      this.messageFormat = messageFormat;
   }

   public class MonitorStatFactory implements LoggableFactory {
      public Loggable create(StatMessage msg){
         return ServerInfo.getInstance().getServer( APP_NAME ).getLoggableFactory().create(msg);
      }
   }

   /**
    * Inner non-static class, so each instance is tied to the StatAction that created it; both
    * getNested methods always return null.
    */
   public class MonitorStat implements Loggable, MonitorConstants {
      private String msg;
      private static final String TEXT = "Monitor Stat Message";
      public MonitorStat(String msg) {
         this.msg = msg;
      }
      /**
       * Appends exactly four entries in this order: the stat code, a literal zero, the factory's
       * class name and the formatted message.
       */
      public void toCanonical(List list){
         list.add(new Integer(ActionConstants.STAT_CODE));
         list.add(new Integer(0));
         list.add(MonitorStatFactory.class.getName());
         list.add(msg);
      }
      public int getCode(){ return ActionConstants.STAT_CODE; }
      public Loggable getNested(){ return null; }
      public Loggable getNested(int index){ return null; }
      public String getText(){ return TEXT; }
      public String toString(){
         return TEXT + ": " + msg;
      }
   }
}
