/*
 * Turns a filter notification into a device attribute and registers it under a fixed owner. The
 * attribute is named by the constructor's name or, if that is null, by the output's data point
 * name.
 */
package net.syralia.monitor.action;

import javax.management.Notification;

import net.syralia.dp.attributes.AttributeRegistry;
import net.syralia.dp.attributes.DeviceAttribute;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.util.log.Log;

public class WriteAttributeAction extends BaseDataPointAction {

   private String _owner = null;
   private String _attrName = null;

   /**
    * With no attribute name, each notification's data point name is used.
    */
   public WriteAttributeAction(String owner){
      this(owner, null);
   }

   public WriteAttributeAction(String owner, String attrName){
      super("WriteAttributeAction");
      _owner = owner;
      _attrName = attrName;
   }

   public void execute(Notification notification, Object handback){
      try{
         FilterOutput output = (FilterOutput)notification.getUserData();
         String name = _attrName == null ? output.getDataPointName() : _attrName;
         DeviceAttribute attr = new DeviceAttribute(output.getResourceID(), name);
         attr.setAttribute(output.getNewValue().toString());
         AttributeRegistry reg = AttributeRegistry.getInstance();
         // The lookup and the add share the registry lock, so an existing attribute for this owner
         // and name is kept, not replaced.
         synchronized(reg) {
            if(reg.get(_owner, attr.getName()) == null)              {
               reg.add(_owner, attr);
            }
         }
      }catch(Exception ex){
         // A payload that is not a FilterOutput, or a null new value, ends here and registers
         // nothing.
         Log.log(this, ex.toString(), 4, 2);
      }
   }
}
