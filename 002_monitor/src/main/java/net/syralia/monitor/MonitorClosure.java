package net.syralia.monitor;

import javax.management.Notification;
import javax.management.NotificationFilter;

/**
 * This class implements a NotificationFilter to accept all Notifications. <BR>
 * 
 */
class MonitorClosure implements NotificationFilter
{
  public boolean
  isNotificationEnabled(Notification notif)
  {
    return true;
  }
}
