package net.syralia.monitor;

import java.util.Hashtable;

import net.syralia.dp.api.Server;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.util.log.Log;

/**
 * Wrapper for a resource which can be monitored. The resource can have one
 * or more data-points (i.e. metrics). Use this collection of data points
 * to monitor interesting metrics and their values for a resource.
 * 
 *    
 */
public class MonitorResource
{
  /**
   * Data points keyed by name; adding an existing name replaces the old entry, and a null name or
   * data point throws NullPointerException.
   */
  private Hashtable _dataPoints = new Hashtable();
  private String _id = null;
  private Server _server = null;

  public String getID()
  {
    return _id;
  }

  public void setID(String id)
  {
    _id = id;
  }

  public void setServer(Server server)
  {
    _server = server;
  }

  /**
   * Returns null for a name that was never added or has been removed.
   */
  public DataPoint getDataPoint(String dpName)
  {
    return (DataPoint)_dataPoints.get(dpName);
  }

  public void addDataPoint(String dpName, DataPoint dp)
  {
    _dataPoints.put(dpName, dp);
  }

  public void removeDataPoint(String dpName)
  {
    _dataPoints.remove(dpName);
  }

  public Object getValue()
  {
    Log.log(this, "*******MonitorResource.....DUMMY METHOD..getValue() called");
    return new String("temp");
  }

  public void setValue(Object value)
  {
    Log.log(this, "*******MonitorResource.....DUMMY METHOD..setValue() called");
  }

  public Object getValue(String dpName)
  {
    return null;
  }

  public void setValue(String dpName, Object value)
  {
  }
}
