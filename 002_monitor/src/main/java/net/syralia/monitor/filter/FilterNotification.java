package net.syralia.monitor.filter;

import javax.management.Notification;

/**
 *	FilterNotification class represents a notification of type Notification.
 *	It represents the output from a filter object.
 */
public class FilterNotification extends Notification
{

	public FilterNotification(String 	type,
								Object 	source,
								long 	sequenceNumber,
								long 	timeStamp,
								String 	message,
								Object userData)
	{
		super(type, source, sequenceNumber, timeStamp, message);
		setUserData(userData);
	}
}
