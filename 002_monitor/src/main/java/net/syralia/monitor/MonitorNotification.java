package net.syralia.monitor;

import javax.management.Notification;

/**
 * This class is used by the Monitor subsystem to notifyadminstrators. An
 * object of this class is returned to all registered NotificationListeners.
 * This is subclassed from javax.management.Notification and has additional
 * fields for supporting DataPoint related operations.
 * 
 */
public class MonitorNotification extends Notification
{
  /**
   * Constructor
   * 
   * @param type
   *          Notification type.
   * @param source
   *          DataPoint that caused this notification.
   * @param sequenceNumber
   *          Sequence number.
   * @param timeStamp
   *          Time stamp.
   * @param message
   *          Optional message.
   * @param userData
   *          Optional user data.
   */
  public MonitorNotification(String type, Object source, long sequenceNumber, long timeStamp, String message, Object userData)
  {
    super(type, source, sequenceNumber, timeStamp, message);

    setUserData(userData);
  }
}
