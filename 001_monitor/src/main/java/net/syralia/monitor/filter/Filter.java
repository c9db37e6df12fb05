package net.syralia.monitor.filter;

import java.io.Serializable;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationListener;

import net.syralia.monitor.MonitorContext;
import net.syralia.monitor.MonitorException;

/**
 * This interface identifies a Filter class that is responsible for 
 * propagating and applying the filtering criteria on the input 
 * datapoint and output the new dp based on the listeners 
 * listening on specific dp event type.
 * 
 *
 */
public interface Filter
	extends FilterNotificationListener, NotificationListener, Serializable 
{
	/**
	 * A String describing the filterName used 
	 * for the Filter. 
	 */
	public String getFilterName();
	
	/**
	 * Set the dpName String for a filter. 
	 * This name is updated in the resulting 
	 * FilteredDataPoint for further 
	 * reference of parent monitor.
	 */
	public void setFilteredDPName(String dpName);

	/**
	 * Returns a String object describing the dpName for a filter. 
	 * This name is updated in the resulting FilteredDataPoint 
	 * for further
	 * reference of parent monitor.
	 */
	public String getFilteredDPName();
	
	/**
	 * Set the BaseDataPoint Name for the Filter object 
	 * to filter the notification from.
	 */
	public void setBaseDataPointName(String baseDPName);
	
	/**
	 * Returns a String object describing the BaseDataPoint name for
	 * the Filter object to filter the notification from.
	 */
	public String getBaseDataPointName();
	
	/**
	 * Sets the MonitorContext in which the filter functions.
	 * 
	 * @param monitorContext based on which filter needs to function
	 */
	public void setMonitorContext(
		MonitorContext monitorContext);

	/**
	 * Low-level method to remove the Filter completely 
	 * and all it's references from the MONITOR APP.
	 * This method will be used internally 
	 * by the MONITOR Application.
	 * However before this is used a correct 
	 * object reference for the Monitor Application is required.
	 * 
	 * @throws MonitorException
	 */
	public void remove() 
		throws MonitorException;
	
	/**
	 * This method sets the reference of the Filter at the lower 
	 * level, in case this filter is registered as Lower filter.
	 */
	public void setLowerFilter(Filter filter);
	
	/**
	 * This method returns the lower filter instance, if one 
	 * is registered.
	 */
	public Filter getLowerFilter();
	
	/**
	 * Defines the absolute boolean evaluation method for the 
	 * comparison logic for all filters.
	 * The param notification signifies the originated dp 
	 * notification object that contains the userData, as FilterOutput
	 */
	public boolean evaluate(Notification notification) 
		throws MonitorException;

	/**
	 * Adds a positive notification listener with registration handback data.
	 */
	public void addPositiveNotificationListener(FilterNotificationListener listener, Object handback);

	/**
	 * Removes a positive notification listener.
	 */
	public void removePositiveNotificationListener(
		FilterNotificationListener listener);
	
	public List getPositiveNotificationListeners();
	
	/**
	 * Adds a NEGATIVE notification listener with registration handback data.
	 */
	public void addNegativeNotificationListener(FilterNotificationListener listener, Object handback) ;
	
	/**
	 * Removes a negative notification listener.
	 */
	public void removeNegativeNotificationListener(
		FilterNotificationListener listener);
	
	public List getNegativeNotificationListeners();
	
	public void setPositiveEventFlag(boolean arg);
	
	public boolean isPositiveEventEnabled();
	
	public void setNegativeEventFlag(boolean arg);
	
	public boolean isNegativeEventEnabled();
	
	public void sendNotification(Notification notification, int eventType);

	boolean equals(Object obj);
	
	public static final int SEND_POSITIVE = 0;
	public static final int SEND_NEGATIVE = 1;
	public static final int SEND_BOTH = 2;
	
}
