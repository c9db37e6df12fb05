package net.syralia.monitor.filter;

import javax.management.Notification;

/**
 * This extends the basic JMX Notification and just 
 * externalizes the userData for easy extraction.
 * 
 *
 */
public class FilterNotification extends Notification
{
	public FilterNotification(String type, Object source,
		long sequenceNumber, long timeStamp, String message, Object userData)
	{
		super(type, source, sequenceNumber, timeStamp, message);
		setUserData(userData);
	}
}
