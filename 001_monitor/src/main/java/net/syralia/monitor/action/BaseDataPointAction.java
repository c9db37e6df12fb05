/*
 * Base for actions that react to data point notifications. handleNotification accepts only
 * attribute change notifications, repacks the change into a FilterOutput stored as the
 * notification's user data, and hands it to the subclass's execute. handleFilterNotification
 * forwards to execute unchanged. Each action has a name fixed at construction and an optional data
 * point name that can be set later.
 */
package net.syralia.monitor.action;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;

import net.syralia.monitor.filter.FilterOutput;

public abstract class BaseDataPointAction implements Action{
   private String _name = null;
   private String _dpName = null;

   public BaseDataPointAction(String name){
      _name = name;
   }

   public BaseDataPointAction(String name, String dpName){
      _name = name;
      _dpName = dpName;
   }

   public final void setDataPointName(String name){
      _dpName = name;
   }

   public final String getDataPointName(){
      return _dpName;
   }

   public String getName(){
      return _name;
   }

   /**
    * The FilterOutput starts from the handback's data point name and resource ID, then the data
    * point name is replaced by the changed attribute's name and the old and new values are copied
    * in. A handback that is not a FilterOutput leaves the user data null, and other notification
    * types never reach execute.
    */
   public final void handleNotification(Notification notification, Object handback){
      FilterOutput output = null;
      if(AttributeChangeNotification.ATTRIBUTE_CHANGE.equals(notification.getType())){
         if(handback instanceof FilterOutput){
            output = new FilterOutput(((FilterOutput)handback).getDataPointName(),
               ((FilterOutput)handback).getResourceID());
            output.setDataPointName(((AttributeChangeNotification)notification).getAttributeName());
            output.setOriginalValueType(((AttributeChangeNotification)notification).getAttributeType());
            output.setOriginalValue(((AttributeChangeNotification)notification).getOldValue());
            output.setNewValue(((AttributeChangeNotification)notification).getNewValue());
            output.setNewValueType(((AttributeChangeNotification)notification).getAttributeType());
         }
         notification.setUserData(output);
         execute(notification, handback);
      }
   }

   public void handleFilterNotification(Notification notification, Object handback){
      execute(notification,handback);
   }

   public abstract void execute(Notification notification, Object handback);

   /**
    * Equal only for the same concrete class, with names matching ignoring case and data point
    * names matching ignoring case or both null.
    */
   public boolean equals(Object object) {
      if(object != null && object.getClass().equals(this.getClass())) {
         String otherDpName = ((BaseDataPointAction)object)._dpName;
         if(((BaseDataPointAction)object)._name.equalsIgnoreCase(_name) &&
                  (otherDpName == null ? _dpName == null : otherDpName.equalsIgnoreCase(_dpName))) {
            return true;
         }
      }
      return false;
   }

   public String toString() {
      StringBuilder sb = new StringBuilder(getClass().getName() + "[ ");
      sb.append("Name " + getName());
      sb.append(" ,DataPoint Name " + getDataPointName());
      sb.append(" ]");
      return sb.toString();
   }
}
