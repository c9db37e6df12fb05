/*
 * Carries one data point's value through a filter: its name, its resource ID, and the original and
 * filtered values, each with a type name kept as a string. The constructor sets only the name and
 * the ID; the other fields stay null until their setters are called. ExpiredFilter reads this
 * object from a notification's user data and keys its state by the resource ID.
 */
package net.syralia.monitor.filter;

import java.io.Serializable;

public class FilterOutput implements Serializable	{
	private String 	_dpName 		= null;		// Name of the data point
	private String 	_id 			= null;    	// Resource Identifier
	private Object 	_originalVal 	= null;  	// Original value before undergoing this filter processing
	private String 	_originalType 	= null;   // Original value type
	private Object 	_newVal         = null;  	//	New value, given the output processing by the filter
	private String 	_newType 		= null;   	// New Value type
	public FilterOutput(String dpName, String resourceID)	{
		_dpName 		= dpName;
		_id 			= resourceID;
	}
	/**
	 * Changing the ID makes ExpiredFilter treat later notifications as a different resource.
	 */
	public void setResourceID( String id)	{
		_id = id;
	}
	public String getResourceID()	{
		return _id;
	}
	public void setDataPointName( String dpName)	{
		_dpName = dpName;
	}
	public String getDataPointName()	{
		return _dpName;
	}
	public void setOriginalValue( Object val)	{
		_originalVal = val;
	}
	public Object getOriginalValue()	{
		return _originalVal;
	}
	public void setOriginalValueType( String type)	{
		_originalType = type;
	}
	public String getOriginalValueType()	{
		return _originalType;
	}

	public void setNewValue( Object newVal)	{
		_newVal = newVal;
	}

	public Object getNewValue()	{
		return _newVal;
	}
	public void setNewValueType( String type)	{
		_newType = type;
	}

	public String getNewValueType()	{
		return _newType;
	}
	/**
	 * No separator is added between entries; a new value of 5 with type int prints as "New Value:
	 * 5New Value Type: int".
	 */
	public String toString()	{
		StringBuffer sb = new StringBuffer();
		sb.append("[FilterOutput:\t");
		sb.append("New Value: "     	+ getNewValue());
		sb.append("New Value Type: "  	+ getNewValueType());
		sb.append("\nOld Value: " 		+ getOriginalValue());
		sb.append("Old Value Type "   	+ getOriginalValueType());

		sb.append("]");

		return sb.toString();
	}
}
