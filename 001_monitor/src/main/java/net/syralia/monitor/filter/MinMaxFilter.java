package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * Maintains a dynamically updated information
 * about minimum or Maximum value of a resourceID of 
 * the datapoint.<br>
 * Maximum is default output.
 * 
 */
public class MinMaxFilter extends BaseDataPointFilter
{
	/**
	 * The filter outputs the maximum unless the flag is cleared.
	 */
	private boolean _outputMax = true;
	
	/**
	 * Hashtable 
	 * key = resourceID, value = Comparable Object
	 */
	private Hashtable _minmaxTable = new Hashtable();
	
	/**
	 * Input DP value may be of any Comparable Object type, on which
	 * only MAX or MIN value will be chosen, based on the 
	 * dynamic input Values of the DP.
	 */
	public MinMaxFilter(String filterName, String filteredDPName)
	{
		super(filterName, filteredDPName);
	}
	
	
	/**
	 * True implies MAXIMUM flag on the 
	 * output, however
	 * the input of this dp has to be an
	 * instance of Comparable. if true then MAX 
	 * value amongst all input dps will be chosen as 
	 * output DP Value.If false then MIN Value amongst 
	 * all input DPs will be chosen as output
	 */
	public void setOutputMaxFlag(boolean max)
	{
		_outputMax = max;
	}
	
	/**
	 * Returns true if flag set for
	 * output to be maximum.
	 */
	public boolean getOutputMaxFlag()
	{
		return _outputMax;
	}

	/**
	 * The very first input for a resourceID
	 * will be considered as output by default
	 * thereafter only cached value is updated 
	 * if new input is more max or less min 
	 * based on output min or max flag.
	 * @throws MonitorException if the new value type is not 
	 * a comparable
	 */
	@Override
	public boolean evaluate(Notification notification)throws MonitorException
	{
		//check if input type is a comparable object
		FilterOutput filterOutput = (FilterOutput) notification.getUserData();
		Object inputObj = filterOutput.getNewValue();
		String outputTypeString = filterOutput.getNewValueType();
		
		// A non-comparable input raises MonitorException and leaves the cache unchanged.
		if (inputObj instanceof Comparable)
		{
			String resourceID = filterOutput.getResourceID();
			// Extremes are kept per resource, and the first value for a resource is stored and
			// output as it is.
			Comparable comparableObject = (Comparable)_minmaxTable.get(resourceID);
			
			if (comparableObject == null)
			{
				//newValue by default as of the first value
				comparableObject = (Comparable) filterOutput.getNewValue();
				//put in table
				_minmaxTable.put(resourceID, comparableObject);
			} else 
			{	
				//check the value is GREATER or LESS THAN then ...
				int comp = comparableObject.compareTo(filterOutput.getNewValue());
				if (_outputMax)
				{
					//OUTPUT IS MAXIMUM
					if (comp < 0) //if new value is more than output
					{
						comparableObject = (Comparable) filterOutput.getNewValue();
					}
				} else 
				{
					//OUTPUT IS MINIMUM
					if (comp > 0) //if new value is less than output
					{
						comparableObject = (Comparable) filterOutput.getNewValue();
					}
				}
				//keep the cached value up to date
				_minmaxTable.put(resourceID, comparableObject);
			}
			//update the filterOutput
			filterOutput = new FilterOutput(filterOutput.getDataPointName(), resourceID);
			//set dp original value and type as new value and type
			filterOutput.setOriginalValue(inputObj);
			// The original value keeps this input, while the new value carries the cached extreme.
			// Both types are taken from the current input.
			filterOutput.setOriginalValueType(outputTypeString);
			//set new value and type as max or min value for the dp on resourceID
			filterOutput.setNewValue(comparableObject);
			filterOutput.setNewValueType(outputTypeString);
			//set this filterOutput in notification i.e. the userData
			notification.setUserData(filterOutput);
			// Every comparable input passes, and the running extreme replaces the value in the
			// user data. For example, inputs 5, 3, 8 in max mode give outputs 5, 5, 8.
			return true;	
		} else 
		{
			//input not comparable
			throw new MonitorException("Input data type cannot be compared for min/max value");
		}
	}
}
