/*
 * Common dispatch machinery for data-point filters. A notification enters through
 * handleNotification, which rebuilds a JMX attribute change into a FilterOutput using the
 * handback, or through handleFilterNotification, which takes an upstream filter's output. Both
 * wrap the payload in a MonitorNotification with the next sequence number, call the subclass's
 * evaluate, and send a true result to the positive listener map and a false one to the negative
 * map. Each map goes from listener to handback and is locked on itself. A listener can be another
 * filter's handleFilterNotification, so filters form chains.
 */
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
 * Base class for Filters.
 * Every derived filter should extend this class.
 */

public abstract class BaseDataPointFilter implements Filter
{
	/**
	 * Keys are listeners; values are the handback given back to that listener on every delivery.
	 */
	protected HashMap 				_positiveListenerMap;
	protected HashMap 				_negativeListenerMap;

	private String 					_filteredDPName 		= null;
	private String 					_coreDataPointName 		= null;
	private String 					_filterName 			= null;

	private boolean 				_positiveEventFlag;
	private boolean					_negativeEventFlag;
	private MonitorContext 			_monitorCtx 			= null;
	/**
	 * Sequence numbers start at 1 and increase once for each notification built by either entry
	 * point.
	 */
	protected long 					_filterNotifSequenceNum = 1;

	private Filter 					_lowerFilter 			= null;

	/**
	 * Base Filter Constructor.
	 */
	public BaseDataPointFilter( String filterName, String filteredDPName)
	{
		_positiveListenerMap				= new HashMap();
		_negativeListenerMap				= new HashMap();
		_positiveEventFlag					= true;
		_negativeEventFlag					= true;
		_filteredDPName 					= filteredDPName;
		_filterName							= filterName;
	}

	public final String getFilterName()
	{
		return _filterName;
	}

	public void setFilteredDPName(String filteredDPName)
	{
		_filteredDPName = filteredDPName;
	}

	public String getFilteredDPName()
	{
		return _filteredDPName;
	}

	public final void setBaseDataPointName(String baseDPName)
	{
		_coreDataPointName = baseDPName;
	}

	public final String getBaseDataPointName()
	{
		return _coreDataPointName;
	}

	public void setLowerFilter(Filter lower)
	{
		_lowerFilter = lower;
	}

	public Filter getLowerFilter()
	{
		return _lowerFilter;
	}

	public void setMonitorContext(MonitorContext ctx)
	{
		_monitorCtx 		= ctx;
	}

	public final void setPositiveEventFlag(boolean flag)
	{
		_positiveEventFlag = flag;
	}

	public final boolean isPositiveEventEnabled()
	{
		return _positiveEventFlag;
	}

	public final void setNegativeEventFlag(boolean flag)
	{
		_negativeEventFlag = flag;
	}

	public final boolean	isNegativeEventEnabled()
	{
		return _negativeEventFlag;
	}

	/**
	 * Removes the filtered data point from the monitor context and
	 * removes this filter's listeners, removing listeners that are filters too.
	 */
	public void remove() throws MonitorException
	{
		// setMonitorContext must have been called first. Removal then cascades to every listener
		// that is itself a Filter, tearing down the chain below this one.
		_monitorCtx.removeFilteredDataPoint(_filteredDPName);

		// Remove the positive notification listener
		synchronized(_positiveListenerMap)	{
			Iterator iterator = _positiveListenerMap.keySet().iterator();
			while( iterator.hasNext())	{
				Object filter = null;
				// Listeners that are not filters are only dropped by the clear below.
				if( (filter = iterator.next()) instanceof Filter)	{
					((Filter) filter).remove();
				}
			}
			_positiveListenerMap.clear();
		}

		// Remove the negative notification listener
		synchronized(_negativeListenerMap)	{
			Iterator iterator = _negativeListenerMap.keySet().iterator();
			while( iterator.hasNext())	{
				Object filter = null;
				if( (filter = iterator.next()) instanceof Filter)	{
					((Filter) filter).remove();
				}
			}
			_negativeListenerMap.clear();
		}
	}

	/**
	 * Derived classes should override this method to indicate
	 * whether the underlying MBean notification should be propagated
	 * or not.
	 */
	public abstract boolean evaluate(Notification notif) throws MonitorException;

	/**
	 * Return all Positive Filter Notification listeners for this filter
	 */
	public final List getPositiveNotificationListeners()
	{
		List copy = null;

		synchronized(_positiveListenerMap)
		{
			// The copy lets callers iterate without holding the map's lock.
			copy = new ArrayList(_positiveListenerMap.keySet());
		}

		return copy;
	}

	/**
	 * Return all Negative Filter Notification listeners for this filter
	 */
	public final List getNegativeNotificationListeners()
	{
		List copy = null;

		synchronized(_negativeListenerMap)
		{
			copy = new ArrayList(_negativeListenerMap.keySet());
		}
		return copy;
	}

	/**
	 * Add Filter Notification listener
	 */
	public final void addPositiveNotificationListener(
						FilterNotificationListener l,
						Object 			handback)
	{
		synchronized(_positiveListenerMap)
		{
			// put replaces the handback of a listener that is already registered, so each listener
			// appears at most once.
			_positiveListenerMap.put(l, handback);
		}
	}

	/**
	 * Add Filter Notification listener
	 */
	public final void addNegativeNotificationListener(
						FilterNotificationListener l,
						Object handback)
	{
		synchronized(_negativeListenerMap)
		{
			_negativeListenerMap.put(l, handback);
		}
	}

	/**
	 * Remove the specified positive filter notification listener
	 */
	public final void removePositiveNotificationListener(FilterNotificationListener l)
	{
		synchronized(_positiveListenerMap)
		{
			_positiveListenerMap.remove(l);
		}
	}

	/**
	 * Remove the specified negative filter notification listener
	 */
	public final void removeNegativeNotificationListener(FilterNotificationListener l)
	{
		synchronized(_negativeListenerMap)
		{
			_negativeListenerMap.remove(l);
		}
	}

	/**
	 * Implementation of NotificationListener
	 */
	public final void handleNotification(Notification notif, Object handback)
	{
		// Plug in the filter notification instead of the attribute change
		// notification
		//
		if( AttributeChangeNotification.ATTRIBUTE_CHANGE.equals(notif.getType()))	{
			// Other notification types are ignored. If the handback is not a FilterOutput, fout
			// stays null and evaluate receives null user data.
			FilterOutput fout = null;
			if( handback instanceof FilterOutput)	{
				fout = new FilterOutput(((FilterOutput)handback).getDataPointName(), ((FilterOutput)handback).getResourceID());
				// The data point name taken from the handback is overwritten with the changed
				// attribute's name.
				fout.setDataPointName(((AttributeChangeNotification)notif).getAttributeName());
				fout.setOriginalValueType(((FilterOutput)handback).getOriginalValueType());
				fout.setOriginalValue(((AttributeChangeNotification)notif).getOldValue());
				fout.setNewValue(((AttributeChangeNotification)notif).getNewValue());
				// The handback's original type labels both the old and the new value.
				fout.setNewValueType(((FilterOutput)handback).getOriginalValueType());
			}
			try	{
				MonitorNotification filterNotif = new MonitorNotification("embr.filter."+getFilterName()+".notif",
																			this,
																			_filterNotifSequenceNum++,
																			System.currentTimeMillis(),
																			"Filter Output event",
																			fout);
				// 0 = positive event, 1 = negative event
				if( evaluate(filterNotif))	{
					sendNotification(filterNotif, SEND_POSITIVE);
				} else {
					sendNotification(filterNotif, SEND_NEGATIVE);
				}
			} catch(Exception ex)	{
				// Exceptions from evaluate or from listeners are logged and swallowed, so they
				// never reach the notification sender.
				Log.log(this, ex.toString(), 4, 2);
			}
		}
	}

	public final void  handleFilterNotification(Notification notif, Object handback)
	{
		try	{
			// The upstream user data is passed on unchanged; evaluate may swap it out through
			// setUserData before delivery.
			MonitorNotification mn = new MonitorNotification("embr.filter."+getFilterName()+".notif",
															this,
															_filterNotifSequenceNum++,
															System.currentTimeMillis(),
															"Filter Output event",
															notif.getUserData());
			if( evaluate(mn))	{
				sendNotification(mn, SEND_POSITIVE);
			} else {
				sendNotification(mn, SEND_NEGATIVE);
			}
		} catch(Exception ex)	{
			Log.log(this, ex.toString(), 4, 2);
		}
	}

	/**
	 * Send the notification to the positive listeners (type 0), the negative
	 * listeners (type 1) or both (type 2), if the matching event flag is set
	 */
	public final void sendNotification(Notification notification, int type)
	{
		List copy 				= null;
		Iterator listenerIterator = null;
		FilterNotificationListener listener 	= null;
		Object hb = null;

		// A disabled event flag silences that side even when the type selects it.
		if(((type == SEND_BOTH) ||
				(type == SEND_POSITIVE)) && _positiveEventFlag)	{
			synchronized(_positiveListenerMap)	{
				// Listeners run on a snapshot of the keys, so they can add or remove listeners
				// during delivery. The handback is re-read under the lock for each listener, so
				// one removed in the meantime receives null.
				copy = new ArrayList(_positiveListenerMap.keySet());
			}
			listenerIterator = copy.iterator();
			while(listenerIterator.hasNext())	{
				listener = (FilterNotificationListener)listenerIterator.next();
				synchronized(_positiveListenerMap)	{
					hb = _positiveListenerMap.get(listener);
				}
				listener.handleFilterNotification( notification, hb);
			}
		}

		if(((type == SEND_BOTH) ||
				(type == SEND_NEGATIVE)) && _negativeEventFlag)	{
			synchronized(_negativeListenerMap)	{
				copy = new ArrayList(_negativeListenerMap.keySet());
			}
			listenerIterator = copy.iterator();
			while(listenerIterator.hasNext())	{
				listener = (FilterNotificationListener)listenerIterator.next();
				synchronized(_negativeListenerMap)	{
					hb = _negativeListenerMap.get(listener);
				}
				listener.handleFilterNotification( notification, hb);
			}
		}
	}

	public boolean equals(Object filter)
	{
		// Classes must match exactly, so two filter types on the same data points are never equal.
		if((filter != null) && filter.getClass().equals(getClass()))
		{
			Filter f = (Filter)filter;

			// The base name may be null on both sides. The filtered name is dereferenced directly,
			// so it must not be null.
			if( (_coreDataPointName == null ? f.getBaseDataPointName() == null :
					_coreDataPointName.equalsIgnoreCase(f.getBaseDataPointName())) &&
				_filteredDPName.equalsIgnoreCase(f.getFilteredDPName()))
			{
				return true;
			}
		}
		return false;
	}

	// ignores case, as equals does
	public int hashCode()
	{
		int hashCode = 0;
		// A null name adds nothing, so a filter with both names null hashes to 0.
		if( _coreDataPointName != null)	{
			hashCode += _coreDataPointName.toLowerCase().hashCode();
		}
		if( _filteredDPName != null)	{
			hashCode += _filteredDPName.toLowerCase().hashCode();
		}
		return hashCode;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(getClass().getName()).append("_Filter[ ").append(_filterName);
		sb.append(" Positive Event Flag ").append(_positiveEventFlag).append("\n");
		sb.append(" Negative Event Flag ").append(_negativeEventFlag).append("\n");
		sb.append(" Filtered DataPoint name ").append(_filteredDPName).append("\n");
		// Sizes are read without the map locks, so under concurrent changes they are only a
		// snapshot.
		sb.append(" # of positive listeners ").append(_positiveListenerMap.size()).append("\n");
		sb.append(" # of negative listeners ").append(_negativeListenerMap.size()).append(" ]");

		return sb.toString();
	}
}
