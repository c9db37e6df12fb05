/*
 * A JMX notification that carries a monitor payload as user data, set after the base constructor,
 * which takes none.
 */
package net.syralia.monitor;

import javax.management.Notification;

public class MonitorNotification
   extends Notification {

   public MonitorNotification(String type, Object source,
      long sequenceNumber, long timeStamp, String msg, Object userData) {

      super(type, source, sequenceNumber, timeStamp, msg );
      setUserData(userData);
   }
}
