package net.syralia.monitor;

/**
 * This Exception generally indicates something went wrong with an underlying
 * layer. <BR>
 * For example, if MBean instantiation fails or if the MBeanServer encounters
 * an exception when registering MBeans, this would be thrown. <BR>
 * 
 */
public class MonitorException extends Exception
{
  /**
   * Constructor
   */
  public MonitorException()
  {
    super();
  }

  /**
   * Constructor for the Exception and to provide a custom message.
   * 
   * @param msg
   *          Message describing the cause of the problem.
   */
  public MonitorException(String msg)
  {
    super(msg);
  }
}
