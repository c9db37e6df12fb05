package net.syralia.monitor;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanInfo;

import net.syralia.util.log.Log;

import org.jboss.mx.interceptor.Interceptor;
import org.jboss.mx.modelmbean.XMBean;
import org.jboss.mx.server.MBeanInvoker;

/*
 * This class extends the XMBean base class. This class is used to intercept
 * the invoke() calls to the MBean.
 * 
 */
public class MonitorXMBean extends XMBean
{

  /*
   * Default constructor
   */
  public MonitorXMBean()
  {
  }

  public MonitorXMBean(ModelMBeanInfo info) throws MBeanException
  {
    super(info);
  }

  /**
   * Adds an interceptor into the interceptor stack.
   * 
   * @param interceptor
   *          Interceptor instance.
   */
  public void addInterceptor(Interceptor interceptor)
  {
    stack.insert(interceptor);
  }

  public ObjectName
  preRegister(MBeanServer server, ObjectName name) throws Exception
  {
    // The base registration runs first, so the interceptor is built from the info it leaves
    // behind.
    super.preRegister(server, name);

    // This XMBean is the interceptor's invoker, so its setValue/getValue calls and change
    // notifications go through this MBean.
    MonitorAttributeInterceptor interceptor = new MonitorAttributeInterceptor((ModelMBeanInfo) info, this);
    addInterceptor(interceptor);

    // The supplied name is returned as is, whatever the base preRegister returned.
    return name;
  }

  public void
  printInterceptors(Interceptor input)
  {
    // Walks the chain from the given interceptor until getNext() yields null, logging each class
    // name.
    Interceptor ic = input;

    Log.log(this, "*********** Interceptor stack ************** ");
    while (ic != null)
    {
      Log.log(this, ic.getClass().getName());
      ic = ic.getNext();
    }
  }

}
