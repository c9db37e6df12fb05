/*
 * A monitor action that is both a filter listener and a JMX notification listener. It is bound to
 * a data point name and run through execute.
 */
package net.syralia.monitor.action;

import javax.management.Notification;
import javax.management.NotificationListener;

import net.syralia.monitor.filter.FilterNotificationListener;

public interface Action extends FilterNotificationListener, NotificationListener{
   public void setDataPointName(String name);
   public String getDataPointName();
   public String getName();
   public void execute(Notification notification, Object handback);
   public boolean equals(Object object);
}
