package net.syralia.monitor.action;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;

import net.syralia.monitor.filter.FilterOutput;

/**
 * This is a base class to be used by actions that perform specific tasks on a
 * data point. <BR>
 * The name of the Action and the name of the Data Point associated with it
 * are specified in the constructor. <BR>
 * 
 */
public abstract class BaseDataPointAction implements Action
{
  private String _name = null;

  private String _dpName = null;

  /**
   * Constructor
   * 
   * @param actionName
   *          Name of the Action instance. This name is available through the
   *          getName() method.
   */
  public BaseDataPointAction(String actionName)
  {
    _name = actionName;
  }

  /**
   * Constructor which takes a name for the action and a name for the data
   * point associated with this action.
   * 
   * @param actionName
   *          Name of the Action instance. This name is available through the
   *          getName() method.
   * @param dpName
   *          Name of the data point to be associated with this action.
   */
  public BaseDataPointAction(String actionName, String dpName)
  {
    _name = actionName;
    _dpName = dpName;
  }

  /**
   * This method sets the name of the data point that the action is to be
   * performed on.
   * 
   * @param dpName
   *          Data Point name.
   */
  public final void setDataPointName(String dpName)
  {
    _dpName = dpName;
  }

  /**
   * This method returns the name of the data point the action is associated
   * with.
   * 
   * @return Data point name.
   */
  public final String getDataPointName()
  {
    return _dpName;
  }

  /**
   * Returns the name of the action.
   * 
   * @return Name of the action specified in the constructor.
   */
  public String getName()
  {
    return _name;
  }

  /**
   * This is a convenience method that is normally registered with the Monitor
   * Service. It calls execute().
   * 
   * @param notif
   *          Notification received from and sent by the Monitor Service.
   * @param handback
   *          Handback set during registration with the Monitor Service.
   */
  public final void handleNotification(Notification notif, Object handback)
  {
    if (AttributeChangeNotification.ATTRIBUTE_CHANGE.equals(notif.getType()))
    {
      FilterOutput fout = null;
      if (handback instanceof FilterOutput)
      {
        fout = new FilterOutput(((FilterOutput) handback).getDataPointName(), ((FilterOutput) handback).getResourceID());
        fout.setDataPointName(((AttributeChangeNotification) notif).getAttributeName());
        fout.setOriginalValueType(((AttributeChangeNotification) notif).getAttributeType());
        fout.setOriginalValue(((AttributeChangeNotification) notif).getOldValue());
        fout.setNewValue(((AttributeChangeNotification) notif).getNewValue());
        fout.setNewValueType(((AttributeChangeNotification) notif).getAttributeType());
      }

      notif.setUserData(fout);

      execute(notif, handback);
    }
  }

  /**
   * This is a convenience method that is normally registered with the Monitor
   * Service. It calls execute().
   * 
   * @param notif
   *          Notification received from and sent by the Monitor Service.
   * @param handback
   *          Handback set during registration with the Monitor Service.
   */
  public void handleFilterNotification(Notification notif, Object handback)
  {
    execute(notif, handback);
  }

  /**
   * This method is called by the action instance to perform an operation.
   * Subclasses should implement this method. The notif parameter passed to
   * this method can be cast internally with the FilterOutput instance to
   * retrieve information to be used by the action instance. The notif
   * parameter can also be cast with an AttributeChangeNotification instance.
   * In this case, the data point this action is associated to is not
   * conditional.
   * 
   * @param notif
   *          Notification instance.
   * @param handback
   *          Any handback object registered with the action.
   */
  public abstract void execute(Notification notif, Object handback);

  /**
   * Overrides Object.equals(). In addition to checking for type equality,
   * this method also checks for the name of the action and the name of the
   * data point.
   * 
   * @param o
   *          Object instance to compare.
   * @return true if o is a valid instance of the derived class and has the
   *         same action and data point names as the current instance; false
   *         otherwise.
   */
  public boolean
  equals(Object o)
  {
    if (o == null || o.getClass().equals(getClass()) == false || !((BaseDataPointAction) o)._name.equalsIgnoreCase(_name)
        || (((BaseDataPointAction) o)._dpName == null ? _dpName != null
            : !((BaseDataPointAction) o)._dpName.equalsIgnoreCase(_dpName)))
    {
      return false;
    }

    return true;
  }

  /**
   * This method returns a standard string consisting of the type of the
   * instance and the name of the action.
   * 
   * @return String representing this object.
   */
  public String
  toString()
  {
    StringBuffer sb = new StringBuffer(getClass().getName() + "[ ");
    sb.append("Name " + getName());
    sb.append(" ,DataPoint Name " + getDataPointName());
    sb.append(" ]");
    return sb.toString();
  }
}
