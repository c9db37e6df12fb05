package net.syralia.monitor;

import javax.management.Attribute;
import javax.management.Descriptor;
import javax.management.modelmbean.ModelMBeanInfo;

import org.jboss.mx.interceptor.Interceptor;
import org.jboss.mx.interceptor.Invocation;
import org.jboss.mx.interceptor.InvocationException;
import org.jboss.mx.modelmbean.ModelBase;
import org.jboss.mx.modelmbean.ModelMBeanConstants;
import org.jboss.mx.server.MBeanInvoker;

/**
 * MonitorXMBean MonitorAttributeInterceptor
 * 
 * This class is used by the MonitorXMBean to intercept remote invocations.
 * 
 * Once we have retrieved an mbean from the MBeanServer, the MBeanServer
 * returns us a reference to a ModelMBean instance.
 * 
 * By default this is a java.lang.reflect.Proxy instance that implements a
 * dynamic MBean interface. ModelMBean has the following interfaces:
 * DynamicMBean, PersistentMBean, MBeanRegistration, NotificationBroadcaster,
 * ModelMBean.
 * 
 * Applications that wish to implement the monitor functionality have to
 * extend XMBean directly. This causes a local stub to be retuned.
 * 
 * The local stub in such a case will be the MonitorXMBean that is registered
 * with the MBeanServer. This will be done during the preRegister() event from
 * the MBeanServer to the MonitorXMBean.
 * 
 * This interceptor takes care of attributes invocations. Any operation
 * invocations are routed through the default interceptor.
 * 
 */
public class MonitorAttributeInterceptor extends Interceptor implements ModelMBeanConstants
{
  private ModelMBeanInfo         info    = null;

  private MBeanInvoker           invoker = null;

  /**
   * Constructor
   * 
   * @param info
   *          ModelMBeanInfo to refer to for metadata information.
   * @param invoker
   *          XMBean to invoke operations on.
   */
  public MonitorAttributeInterceptor(ModelMBeanInfo info, MBeanInvoker invoker)
  {
    super("Monitor Attribute Interceptor");
    this.info = info;
    this.invoker = invoker;
  }

  /**
   * @see Interceptor
   */
  public Object
  invoke(Invocation invocation) throws InvocationException
  {
    Object result = null;

    // Operations are never inspected here; only attribute reads and writes are routed by their
    // descriptor.
    if (invocation.getInvocationType() == Invocation.OPERATION)
    {
      // just pass on the request.
      return getNext().invoke(invocation);
    }

    try
    {
      String attrName = invocation.getName();
      Descriptor d = info.getDescriptor(attrName, ATTRIBUTE_DESCRIPTOR);
      if (invocation.getImpact() == Invocation.WRITE)
      {
        // The new value is the first invocation argument; on a direct setValue write it is also
        // what this call returns.
        result = invocation.getArgs()[0];

        // The old value is read before the write so the change notification can carry both values.
        Object oldValue = d.getFieldValue(VALUE);
        String setmeth = (String) d.getFieldValue(SET_METHOD);
        // Only a setMethod of "setValue", in any case, is handled here; a missing or different
        // setter goes down the stack unchanged.
        if (setmeth == null || setmeth.equalsIgnoreCase("setValue") == false)
        {
          // just pass on the request.
          result = getNext().invoke(invocation);
        }
        else
        {
          // we push the values into the MBeans directly rather
          // than into the smart descriptor!

          invoker.invoke(setmeth, new Object[]
          { attrName, result }, new String[]
          { loadClass("java.lang.String").getName(), loadClass("java.lang.Object").getName() });

          // A missing currencyTimeLimit counts as 0; a non-numeric one throws
          // NumberFormatException, which is wrapped below. An attribute change notification is
          // sent whatever the limit is.
          String currencyLimit = (String) d.getFieldValue(CURRENCY_TIME_LIMIT);
          long currency = 0;
          if (currencyLimit != null)
          {
            currency = Long.parseLong(currencyLimit);
          }

          // we only update the descriptor if the currency is set.
          if (currency != 0)
          {
            // The descriptor cache is refreshed only when currency is non-zero; the timestamp is
            // whole seconds, so 5999 ms is stored as "5".
            d.setField(VALUE, result);
            d.setField(LAST_UPDATED_TIME_STAMP, "" + System.currentTimeMillis() / 1000);
            info.setDescriptor(d, ATTRIBUTE_DESCRIPTOR);
          }
          ((ModelBase) invoker).sendAttributeChangeNotification(new Attribute(attrName, oldValue), new Attribute(attrName, result));
        }
      }
      else
      {
        // Reads mirror writes: only a getMethod of "getValue" is served here, always calling
        // getValue with the attribute name as its only argument, and the descriptor's VALUE is
        // never consulted.
        String getmeth = (String) d.getFieldValue(GET_METHOD);

        // here we provide for on-demand querying of the device.

        if (getmeth == null || getmeth.equalsIgnoreCase("getValue") == false)
        {
          // just pass on the request.
          result = getNext().invoke(invocation);
        }
        else
        {
          // this grabbing the values from the MBean
          // doesn't quite seem like the right thing to do!
          result = invoker.invoke("getValue", new Object[]
          { attrName }, new String[]
          { loadClass("java.lang.String").getName() });
        }
      }
    }
    catch (Throwable t)
    {
      // Any failure in attribute handling, including from the next interceptor, is wrapped;
      // operation calls return before the try and propagate unwrapped.
      throw new InvocationException(t);
    }

    return result;
  }

  /**
   * Only used with java.lang names, whose getName() gives the signature strings; a missing class
   * becomes NoClassDefFoundError.
   */
  static Class
  loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
