/*
 * Sends one plain-text email per attribute change, formatting the subject and body from the
 * FilterOutput that BaseDataPointAction stores as user data. Both formats take the new value as
 * {0} and the data point name as {1}. Mail goes through the SMTP host named by a system property,
 * and failures are logged rather than thrown.
 */
package net.syralia.monitor.action;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.management.Notification;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.MinorLog;
import net.syralia.dp.apisrvint.ClusterManager;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;

public class EmailAction extends BaseDataPointAction implements ActionConstants, MonitorConstants {

   private MessageFormat subjectFormat = null;
   private MessageFormat bodyFormat = null;
   private String toAddress = null;
   private String fromAddress = null;

   /**
    * The sender defaults to monitoring@ followed by the cluster host name, and both formats
    * default to "{1} is {0}.", so data point cpu with new value 95 gives subject and body "cpu is
    * 95."
    */
   public EmailAction(String toAddress){
      this(toAddress, "monitoring@"+ ClusterManager.getInstance().getHostName(),
         new MessageFormat("{1} is {0}."), new MessageFormat("{1} is {0}."));
   }

   public EmailAction(String toAddress, String fromAddress, 
      MessageFormat subjectFormat, MessageFormat bodyFormat){
      super("EmailAction");
      this.subjectFormat = subjectFormat;
      this.bodyFormat = bodyFormat;
      this.toAddress = toAddress;
      this.fromAddress = fromAddress;
   }

   public void execute(Notification notification, Object handback){
      FilterOutput output = (FilterOutput)notification.getUserData();

      if(output == null){
         return;
      }

      // Missing names or values become empty strings, so a null new value on data point cpu
      // formats as "cpu is ."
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

      // An unset, empty or "none" SMTP host turns email off silently; nothing is logged in that
      // case.
      String smtpHost = System.getProperty( SMTP_HOST );
      if( null == smtpHost || 0 == smtpHost.length() || smtpHost.equals("none")) {
         return;
      }

      try {
         Properties props = new Properties();
         props.put("mail.smtp.host", smtpHost);
         // Address parsing can throw, which the catch below turns into a minor log entry; only
         // this single recipient is set on the message.
         InternetAddress[] toAddrArray = { new InternetAddress(toAddress)};
         InternetAddress fromAddr = new InternetAddress(fromAddress);

         Session session = Session.getInstance(props, null);

         // need to create the message
         MimeMessage msg = new MimeMessage(session);

         // set the from and to address
         msg.setFrom(fromAddr);

         msg.setRecipient(Message.RecipientType.TO, toAddrArray[0]);

         msg.setSubject(subjectFormat.format(fields));

         msg.setText(bodyFormat.format(fields));

         msg.setSentDate(new Date());

         Transport.send(msg);
      } catch( Exception e ){
         ServerInfo.getInstance().getServer( APP_NAME ).getLogger().log( 
            "Exception - " + 
            e.getMessage(), new MinorLog(this));
      }
   }


   public MessageFormat getBodyFormat() {
      return bodyFormat;
   }

   public void setBodyFormat(MessageFormat bodyFormat) {
      this.bodyFormat = bodyFormat;
   }

   public MessageFormat getSubjectFormat() {
      return subjectFormat;
   }

   public void setSubjectFormat(MessageFormat subjectFormat) {
      this.subjectFormat = subjectFormat;
   }

   public String getToAddress() {
      return toAddress;
   }

   public void setToAddress(String toAddress) {
      this.toAddress = toAddress;
   }

   public String getFromAddress() {
      return fromAddress;
   }

   public void setFromAddress(String fromAddress) {
      this.fromAddress = fromAddress;
   }
}
