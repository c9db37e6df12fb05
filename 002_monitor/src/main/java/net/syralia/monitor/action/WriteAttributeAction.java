package net.syralia.monitor.action;

import javax.management.Notification;

import net.syralia.dp.attributes.AttributeRegistry;
import net.syralia.dp.attributes.CustomAttribute;
import net.syralia.dp.attributes.DeviceAttribute;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.util.log.Log;

/**
 * 
 * This action is designed to handle events between Resources.
 * WriteAttributeAction signaling a value change of a resource must be handled
 * by another resource. The WriteAttributeAction will extract the new value of
 * the resource and set a DeviceAttribute Object in the AttributeRegistry.
 * 
 */
public class WriteAttributeAction extends BaseDataPointAction
{
  private String _owner = null;
  private String _attrName = null;
  
  public WriteAttributeAction(String owner)
  {
    this(owner, null);
  }

  public WriteAttributeAction(String owner, String attrName)
  {
    super("WriteAttributeAction");
    _owner = owner;
    _attrName = attrName;
  }

  /**
   * Extract the notification object to obtain the new value. The notification
   * object holds only the new value. So the attribute location is obtained from
   * this action class.  Create a DeviceAttribute representing the new value
   * and place it in the AttributeRegistry for the designated resource to extract
   * the DeviceAttribute and apply it's state.
   * 
   * @param notif
   *          Notification received from and sent by the Monitor Service.
   * @param handback
   *          Handback set during registration with the Monitor Service.
   */
  public void execute(Notification notif, Object handback)
  {
    try
    {
      FilterOutput fo = (FilterOutput) notif.getUserData();
      String name = _attrName;
      if (name == null) name = fo.getDataPointName();
      DeviceAttribute da = new DeviceAttribute(fo.getResourceID(), name);
      da.setAttribute(fo.getNewValue().toString());

      // Place action attribute in the AttributeRegistry under the
      // attribute owner if an identical attribute does not exist.
      AttributeRegistry reg = AttributeRegistry.getInstance();
      synchronized (reg)
      {
        if (reg.get(_owner, ((CustomAttribute) da).getName()) == null)
        {
          reg.add(_owner, da);
        }
      }
    }
    catch (Exception ex)
    {
      Log.log(this, ex.toString(), 4, 2);
    }
  }

}
