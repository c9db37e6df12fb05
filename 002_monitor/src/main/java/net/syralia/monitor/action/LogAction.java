package net.syralia.monitor.action;

import java.text.MessageFormat;

import javax.management.Notification;

import net.syralia.dp.api.Logging;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.InfoLog;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;

/**
 * This class performs logging through the Monitor server's logger. Messages
 * are written to INFO level. <BR>
 * 
 */
public class LogAction extends BaseDataPointAction implements MonitorConstants
{
  private MessageFormat messageFormat = null;

  /**
   * Constructor. Uses the default format object ("{1} is {0}." with {0} being
   * the data point value and {1} being the data point name).
   */
  public LogAction()
  {
    this(new MessageFormat("{1} is {0}."));
  }

  /**
   * Constructor
   * 
   * @param messageFormat
   *          Formatting object.
   */
  public LogAction(MessageFormat messageFormat)
  {
    super("LogAction");
    this.messageFormat = messageFormat;
  }

  /**
   * This convenience method performs logging through the Monitor server's
   * logger. Messages are written to INFO level.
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
      // A missing name or value becomes an empty string, so the format still yields text.
      String dpName = (fo.getDataPointName() != null) ? fo.getDataPointName().toString() : "";
      String dpValue = (fo.getNewValue() != null) ? fo.getNewValue().toString() : "";
      
      Object[] formatArgs =
      { dpValue, dpName };

      Logging log = ServerInfo.getInstance().getServer(APP_NAME).getLogger();
      // The server logger is looked up by APP_NAME on every call; the formatted text is logged as
      // plain INFO.
      log.log(messageFormat.format(formatArgs), new InfoLog(this));
    }
  }

  /**
   * Returns the currently used formatting object.
   * 
   * @return Formatting object.
   */
  public MessageFormat
  getMessageFormat()
  {
    return messageFormat;
  }

  /**
   * Sets the formatting object for this Action.
   * 
   * @param messageFormat
   *          Formatting object.
   */
  public void
  setMessageFormat(MessageFormat messageFormat)
  {
    // Takes effect from the next execute call; arguments stay {0} for value and {1} for name.
    this.messageFormat = messageFormat;
  }
}
