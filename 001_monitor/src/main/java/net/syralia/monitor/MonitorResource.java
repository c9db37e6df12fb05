/*
 * Holds a resource's ID, a server reference and a table of data points keyed by name. Lookups of
 * unknown names return null, and adding under an existing name replaces the entry. The value
 * accessors return fixed results and store nothing.
 */
package net.syralia.monitor;

import java.util.Hashtable;

import net.syralia.dp.api.Server;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.util.log.Log;

public class MonitorResource {
   /**
    * Hashtable throws NullPointerException for a null key or value, so names and data points must
    * be non-null.
    */
   private Hashtable _dataPoints = new Hashtable();
   private String _id = null;
   private Server _server = null;

   public String getID() {
      return _id;
   }

   public void setID(String id) {
      _id = id;
   }

   public void setServer(Server server) {
      _server = server;
   }

   public DataPoint getDataPoint(String dpName){
      return (DataPoint)_dataPoints.get(dpName);
   }

   public void addDataPoint(String dpName, DataPoint dataPoint){
      _dataPoints.put(dpName, dataPoint);
   }

   public void removeDataPoint(String dpName){
      _dataPoints.remove(dpName);
   }

   public Object getValue(){
      Log.log(this, "*******MonitorResource.....DUMMY METHOD..getValue() called");
      return new String("temp");
   };

   public void setValue(Object object){
      Log.log(this, "*******MonitorResource.....DUMMY METHOD..setValue() called");
   };

   public Object getValue(String name){
      return null;
   };

   public void setValue(String name, Object object){
   };
}
