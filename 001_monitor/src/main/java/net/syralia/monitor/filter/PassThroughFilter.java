package net.syralia.monitor.filter;

import javax.management.Notification;

/**
 * This Filter will simply pass through the input 
 * and generate an output value.
 * 
 *
 */
public class PassThroughFilter extends BaseDataPointFilter
{
	/**
	 * PassThrough just passes through 
	 * any input value as the output
	 *
	 */
	public PassThroughFilter(String filterName, String filteredDPName)
	{
		super (filterName, filteredDPName);
	}
	
	/**
	 * It simply returns true for any notification received
	 */
	@Override
	public boolean evaluate(Notification notification)
	{
		// Every notification passes with its user data left unchanged, so downstream sees the
		// input as received.
		return true;
	}

}
