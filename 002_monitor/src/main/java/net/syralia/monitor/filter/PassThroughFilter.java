package net.syralia.monitor.filter;

import javax.management.Notification;

/** 
	Filter that lets every notification through unchanged.
*/
public class PassThroughFilter extends BaseDataPointFilter {
	public PassThroughFilter(String filterName, String filteredDPName) {
		super(filterName, filteredDPName);
	}

	public boolean evaluate(Notification notif) {
			return true;
	}		
}
