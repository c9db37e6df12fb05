package net.syralia.monitor.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;

import net.syralia.monitor.MonitorContext;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.MonitorNotification;
import net.syralia.util.log.Log;

/**
 * The core abstract Filter class that provides the sendNotification function implementation for all the filters.
 * Positive notifications are forwarded when evaluate() returns TRUE, negative ones otherwise. The classes that extend
 * the class should provide specific implementations for the evaluate() function. A filter follows the observer pattern,
 * where consumers and other filters register themselves with the BaseDataPointFilter
 */
public abstract class BaseDataPointFilter implements Filter {

	/**
	 * List of all the registered listeners for positive notifications.
	 */
	protected HashMap _positiveListenerMap = new HashMap();
	/**
	 * List of all the registered listeners for negative notifications.
	 */
	protected HashMap _negativeListenerMap = new HashMap();
	/** name of the filtered datapoint */
	private String _filteredDPName = null;

	/** name of the driver datapoint */
	private String _coreDataPointName = null;

	/** name of the filter */
	private String _filterName = null;

	/** Flag used to indicate whether to forward a match or not */
	private boolean _positiveEventFlag = true;
	/** Flag used to indicate whether to forward a miss or not */
	private boolean _negativeEventFlag = true;

	/**
	 * This must be set before remove() is called, because remove() dereferences it.
	 */
	private MonitorContext _monitorCtx = null;

	/** sequence number to be used while sending notification */
	protected long _filterNotifSequenceNum = 1;

	/**
	 * lower-level filter whose output this filter uses, when nested filters are used.
	 */
	private Filter _lowerFilter = null;

	/**
	 * Constructor
	 * 
	 * @param filterName
	 *            name of the filter
	 * @param filteredDPName
	 *            name of the filtered datapoint
	 */
	public BaseDataPointFilter(String filterName, String filteredDPName) {
		_filteredDPName = filteredDPName;
		_filterName = filterName;
	}

	/**
	 * returns filter name (cannot be changed)
	 */
	public final String getFilterName() {
		return _filterName;
	}

	/**
	 * cannonical filteredDataPointName setter method
	 * 
	 * @param filteredDataPointName
	 *            the filteredDataPointName to set
	 */
	public void setFilteredDPName(String filteredDataPointName) {
		_filteredDPName = filteredDataPointName;
	}

	/**
	 * cannonical filteredDataPointName getter method
	 * 
	 * @return the filteredDataPointName
	 */
	public String getFilteredDPName() {
		return _filteredDPName;
	}

	/**
	 * datapointname setter
	 * 
	 * @param baseDataPointName
	 *            the base datapoint name to set
	 */
	public final void setBaseDataPointName(String baseDataPointName) {
		_coreDataPointName = baseDataPointName;
	}

	/**
	 * datapointName getter
	 * 
	 * @return name of base datapoint
	 */
	public final String getBaseDataPointName() {
		return _coreDataPointName;
	}

	/**
	 * to set a lower-level filter as incoming for this filter
	 * 
	 * @param lowerFilter
	 *            filter whose output this filter should use
	 */
	public void setLowerFilter(Filter lowerFilter) {
		_lowerFilter = lowerFilter;
	}

	/**
	 * gets any nested filter outputs to which this filter is listening.
	 * 
	 * @return null if no filter
	 */
	public Filter getLowerFilter() {
		return _lowerFilter;
	}

	/**
	 * to set the monitorcontext in which the implementing filter resides
	 * 
	 * @param monitorCtx
	 *            monitor context
	 */
	public void setMonitorContext(MonitorContext monitorCtx) {
		_monitorCtx = monitorCtx;
	}

	/**
	 * set the positive logEventFlag. If true, the positive filtered events will be sent out from the filter
	 * 
	 * @param logEventFlag
	 *            flag
	 */
	public final void setPositiveEventFlag(boolean logEventFlag) {
		_positiveEventFlag = logEventFlag;
	}

	/**
	 * to find if an positive filtered event that matched the criteria will be sent out
	 * 
	 * @return positive event enable flag
	 */
	public final boolean isPositiveEventEnabled() {
		return _positiveEventFlag;
	}

	/**
	 * set the negative logEventFlag. If true, the filtered negative events will be sent out from the filter
	 * 
	 * @param logEventFlag
	 *            flag
	 */
	public final void setNegativeEventFlag(boolean logEventFlag) {
		_negativeEventFlag = logEventFlag;
	}

	/**
	 * to find out if filtered negative events that did not match the criteria will be sent out
	 * 
	 * @return negative event enable flag
	 */
	public final boolean isNegativeEventEnabled() {
		return _negativeEventFlag;
	}

	/**
	 * Removes the filtered datapoint from the context, removes all listening filters and clears the listener lists.
	 */
	public void remove() throws MonitorException {
		// The datapoint is dropped from the context first. Then every listener that is itself a
		// Filter is removed in turn, so removal cascades down the chain.
		_monitorCtx.removeFilteredDataPoint(_filteredDPName);
		Object obj = null;
		// A nested filter's remove() runs while this map's lock is held.
		synchronized (_positiveListenerMap) {
			for (Iterator it = _positiveListenerMap.keySet().iterator(); it.hasNext();) {
				obj = it.next();
				if (obj instanceof Filter) {
					((Filter) obj).remove();
				}
			}
			_positiveListenerMap.clear();
		}
		synchronized (_negativeListenerMap) {
			for (Iterator it = _negativeListenerMap.keySet().iterator(); it.hasNext();) {
				obj = it.next();
				if (obj instanceof Filter) {
					((Filter) obj).remove();
				}
			}
			_negativeListenerMap.clear();
		}
	}

	/**
	 * @see Filter#evaluate(Notification)
	 */
	public abstract boolean evaluate(Notification notification) throws MonitorException;

	/**
	 * @return a copy of the registered positive listeners
	 */
	public final List getPositiveNotificationListeners() {
		List clients;
		synchronized (_positiveListenerMap) {
			// Returns a snapshot, so callers can iterate it without holding the lock.
			clients = new ArrayList(_positiveListenerMap.keySet());
		}
		return clients;
	}

	/**
	 * @return a copy of the registered negative listeners
	 */
	public final List getNegativeNotificationListeners() {
		List clients;
		synchronized (_negativeListenerMap) {
			clients = new ArrayList(_negativeListenerMap.keySet());
		}
		return clients;
	}

	/**
	 * The map holds one entry per listener, and registering it again replaces its handback.
	 */
	public final void addPositiveNotificationListener(FilterNotificationListener listener, Object handback) {
		synchronized (_positiveListenerMap) {
			_positiveListenerMap.put(listener, handback);
		}
	}

	public final void addNegativeNotificationListener(FilterNotificationListener listener, Object handback) {
		synchronized (_negativeListenerMap) {
			_negativeListenerMap.put(listener, handback);
		}
	}

	public final void removePositiveNotificationListener(FilterNotificationListener listener) {
		synchronized (_positiveListenerMap) {
			_positiveListenerMap.remove(listener);
		}
	}

	public final void removeNegativeNotificationListener(FilterNotificationListener listener) {
		synchronized (_negativeListenerMap) {
			_negativeListenerMap.remove(listener);
		}
	}

	/**
	 * Handles attribute change notifications: builds a filter output from the change, evaluates it and forwards the
	 * result. Errors are logged.
	 */
	public final void handleNotification(Notification notification, Object handback) {
		// Notifications of any other type are ignored.
		if (AttributeChangeNotification.ATTRIBUTE_CHANGE.equals(notification.getType())) {
			FilterOutput fo = null;
			if (handback instanceof FilterOutput) {
				fo = new FilterOutput(((FilterOutput) handback).getDataPointName(), ((FilterOutput) handback)
						.getResourceID());
				// The datapoint name comes from the changed attribute, and the resourceID from the
				// handback.
				fo.setDataPointName(((AttributeChangeNotification) notification).getAttributeName());
				fo.setOriginalValueType(((FilterOutput) handback).getOriginalValueType());
				fo.setOriginalValue(((AttributeChangeNotification) notification).getOldValue());
				fo.setNewValue(((AttributeChangeNotification) notification).getNewValue());
				// The new value's type is taken from the handback's original type, so the
				// attribute's value type is assumed to match it.
				fo.setNewValueType(((FilterOutput) handback).getOriginalValueType());

			}
			try {
				// Each notification takes the next sequence number, starting at 1.
				MonitorNotification fon = new MonitorNotification("embr.filter." + getFilterName()
						+ ".notif", this, _filterNotifSequenceNum++, System.currentTimeMillis(),
						"Filter Output event", fo);
				// 0 = positive events, 1 = negative events
				if (evaluate(fon)) {
					sendNotification(fon, SEND_POSITIVE);
				} else {
					sendNotification(fon, SEND_NEGATIVE);
				}
				fon = null;
				fo = null;
			} catch (Exception ex) {
				// An exception from evaluate or from any listener is logged here and not
				// propagated. Listeners after the failing one get nothing for this notification.
				Log.log(this, ex.toString(), 4, 2);
			}
		}
	}

	/**
	 * Evaluates the output of another filter and forwards the result. Errors are logged.
	 */
	public final void handleFilterNotification(Notification notification, Object handback) {
		try {
			// The upstream notification's user data is passed along as this filter's input.
			MonitorNotification fon = new MonitorNotification("embr.filter." + getFilterName() + ".notif",
					this, _filterNotifSequenceNum++, System.currentTimeMillis(), "Filter Output event",
					notification.getUserData());
			if (evaluate(fon)) {
				sendNotification(fon, SEND_POSITIVE);
			} else {
				sendNotification(fon, SEND_NEGATIVE);
			}
			fon = null;
		} catch (Exception ex) {
			Log.log(this, ex.toString(), 4, 2);
		}
	}

	/**
	 * Sends the notification to the registered listeners.
	 * 
	 * @param matchType
	 *            0 for positive listeners, 1 for negative listeners, 2 for both
	 */
	public final void sendNotification(Notification notification, int matchType) {
		List clients = null;
		// When a side's flag is off, notifications for that side are dropped without notice.
		if ((matchType == SEND_BOTH || matchType == SEND_POSITIVE) && _positiveEventFlag) {
			synchronized (_positiveListenerMap) {
				// Listeners are called on a snapshot with no lock held, so they may register or
				// unregister during delivery.
				clients = new ArrayList(_positiveListenerMap.keySet());
			}
			for (Object element : clients) {
				Object handback;
				synchronized (_positiveListenerMap) {
					// A listener removed after the snapshot is still called, with a null handback.
					handback = _positiveListenerMap.get(element);
				}
				((FilterNotificationListener) element).handleFilterNotification(notification, handback);
			}
		}
		if ((matchType == SEND_BOTH || matchType == SEND_NEGATIVE) && _negativeEventFlag) {
			synchronized (_negativeListenerMap) {
				clients = new ArrayList(_negativeListenerMap.keySet());
			}
			for (Object element : clients) {
				Object handback;
				synchronized (_negativeListenerMap) {
					handback = _negativeListenerMap.get(element);
				}
				((FilterNotificationListener) element).handleFilterNotification(notification, handback);
			}
		}
	}

	/**
	 * To check equality based on class, base datapoint name and filtered datapoint name
	 * 
	 * @param object
	 *            object to compare
	 * @return boolean
	 */
	public boolean equals(Object object) {
		boolean result = false;
		// The classes must match exactly, so a subclass instance never equals an instance of its
		// parent class.
		if (object != null && object.getClass().equals(this.getClass())) {
			Filter base = (Filter) object;
			if ((this._coreDataPointName == null ? base.getBaseDataPointName() == null
					: this._coreDataPointName.equalsIgnoreCase(base.getBaseDataPointName()))
					&& this._filteredDPName.equalsIgnoreCase(base.getFilteredDPName())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * generates a hashcode from the base and filtered datapoint names, ignoring case as equals does
	 * 
	 * @return an int
	 */
	public int hashCode() {
		int result = 0;
		if (_coreDataPointName != null) {
			result = _coreDataPointName.toLowerCase().hashCode();
		}
		if (_filteredDPName != null) {
			result += _filteredDPName.toLowerCase().hashCode();
		}
		return result;
	}

	/**
	 * Prints the summary of the filter
	 * 
	 * @return summary string of the filter
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getName() + "_Filter[ " + _filterName);
		builder.append(" Positive Event Flag " + _positiveEventFlag + "\n");
		builder.append(" Negative Event Flag " + _negativeEventFlag + "\n");
		builder.append(" Filtered DataPoint name " + _filteredDPName + "\n");
		builder.append(" # of positive listeners " + _positiveListenerMap.size() + "\n");
		builder.append(" # of negative listeners " + _negativeListenerMap.size() + " ]");
		return builder.toString();
	}
}
