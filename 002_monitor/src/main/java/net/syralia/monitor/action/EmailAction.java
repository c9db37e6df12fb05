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

import net.syralia.dp.api.Logging;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.MinorLog;
import net.syralia.dp.apisrvint.ClusterManager;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;

/**
 * This class sends an e-mail describing a data point change through the SMTP
 * host given by the log.email.smtphost system property. <BR>
 * 
 */
public class EmailAction extends BaseDataPointAction implements ActionConstants, MonitorConstants
{
  private MessageFormat subjectFormat = null;

  private MessageFormat bodyFormat    = null;

  private String        toAddress     = null;

  private String        fromAddress   = null;

  public EmailAction(String toAddress)
  {
    // Default sender is "monitoring@" plus the cluster host name; subject and body both read "{1}
    // is {0}.", so name "cpu" and value 95 give "cpu is 95.".
    this(toAddress, "monitoring@" + ClusterManager.getInstance().getHostName(), new MessageFormat("{1} is {0}."), new MessageFormat("{1} is {0}."));
  }

  /**
   * Constructor
   * 
   * @param toAddress
   *          Recipient address.
   * @param fromAddress
   *          Sender address.
   * @param subjectFormat
   *          Formatting object for the subject.
   * @param bodyFormat
   *          Formatting object for the body.
   */
  public EmailAction(String toAddress, String fromAddress, MessageFormat subjectFormat, MessageFormat bodyFormat)
  {
    super("EmailAction");
    this.subjectFormat = subjectFormat;
    this.bodyFormat = bodyFormat;
    this.toAddress = toAddress;
    this.fromAddress = fromAddress;
  }

  /**
   * Sends an e-mail with the data point name and new value. Nothing is sent
   * if no SMTP host is configured or it is set to "none". Failures are
   * logged.
   * 
   * @param notif
   *          Notification received from and sent by the Monitor Service.
   * @param handback
   *          Handback set during registration with the Monitor Service.
   */
  public void
  execute(Notification notif, Object handback)
  {
    // Notifications without user data are ignored; user data of another type throws
    // ClassCastException.
    FilterOutput fo = (FilterOutput) notif.getUserData();

    if (fo != null)
    {
      // A missing name or value becomes an empty string, so a missing name with value 95 still
      // formats as " is 95.".
      String dpName = (fo.getDataPointName() != null) ? fo.getDataPointName().toString() : "";
      String dpValue = (fo.getNewValue() != null) ? fo.getNewValue().toString() : "";

      // Argument order is fixed for every format set on this action: {0} is the value, {1} the
      // name.
      Object[] formatArgs =
      { dpValue, dpName };

      // The host is read on each execution, so changing the system property takes effect without
      // recreating the action.
      String host = System.getProperty(SMTP_HOST);

      // An absent, empty or "none" host disables sending silently; nothing is logged.
      if (host != null && host.length() > 0 && !host.equals("none"))
      {
        try
        {
          // Set up a properties object with the smtp host.
          Properties props = new Properties();
          // Only the SMTP host is configured; a new unauthenticated session is built for every
          // message.
          props.put("mail.smtp.host", host);

          // Create the addresses for to and from
          InternetAddress toInternet = new InternetAddress(toAddress);
          // Both addresses are parsed on every send; an invalid one throws, and the exception is
          // logged below.
          InternetAddress fromInternet = new InternetAddress(fromAddress);

          // Create a session with no authenticator
          Session mailSession = Session.getInstance(props, null);

          // Create message
          Message sendMessage = new MimeMessage(mailSession);

          // Set to and from fields
          sendMessage.setFrom(fromInternet);
          sendMessage.setRecipient(Message.RecipientType.TO, toInternet);

          // Create the subject
          sendMessage.setSubject(subjectFormat.format(formatArgs));

          // Create the body of the email message
          sendMessage.setText(bodyFormat.format(formatArgs));

          // Set the date
          sendMessage.setSentDate(new Date());

          // Send the message
          Transport.send(sendMessage);
        }
        catch (Exception e)
        {
          // Failures from parsing, building or sending are logged at minor level with the
          // exception message only; the caller never sees them.
          Logging log = ServerInfo.getInstance().getServer(APP_NAME).getLogger();
          log.log("Exception - " + e.getMessage(), new MinorLog(this));

        }
      }
    }

  }

  /**
   * Returns the formatting object used for the body.
   * 
   * @return Formatting object.
   */
  public MessageFormat
  getBodyFormat()
  {
    return bodyFormat;
  }

  /**
   * Sets the formatting object used for the body.
   * 
   * @param bodyFormat
   *          Formatting object.
   */
  public void
  setBodyFormat(MessageFormat bodyFormat)
  {
    this.bodyFormat = bodyFormat;
  }

  public MessageFormat
  getSubjectFormat()
  {
    return subjectFormat;
  }

  public void
  setSubjectFormat(MessageFormat subjectFormat)
  {
    this.subjectFormat = subjectFormat;
  }

  public String
  getToAddress()
  {
    return toAddress;
  }

  public void
  setToAddress(String toAddress)
  {
    this.toAddress = toAddress;
  }

  public String
  getFromAddress()
  {
    return fromAddress;
  }

  public void
  setFromAddress(String fromAddress)
  {
    this.fromAddress = fromAddress;
  }
}
