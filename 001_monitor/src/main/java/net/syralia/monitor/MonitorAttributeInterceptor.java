package net.syralia.monitor;

import javax.management.Attribute;
import javax.management.Descriptor;
import javax.management.modelmbean.ModelMBeanInfo;

import net.syralia.monitor.main.MonitorConstants;

import org.jboss.mx.interceptor.AbstractInterceptor;
import org.jboss.mx.modelmbean.ModelMBeanConstants;
import org.jboss.mx.modelmbean.ModelMBeanInvoker;
import org.jboss.mx.server.Invocation;
import org.jboss.mx.server.MBeanInvoker;

/**
 * Interceptor to change the function of the getAttribute and setAttribute
 * requests.
 *
 * getAttribute -
 *    if the getMethod is getValue, getValue(name) is invoked and its
 *    result returned
 *
 * setAttribute -
 *    1) if the setMethod is setValue, setValue(name, value) is invoked
 *    2) if currencyTimeLimit is not zero, attributeValue and the
 *       lastUpdate time are updated
 *    3) an attribute change notification is sent
 *
 * Otherwise the request is passed to the next interceptor.
 */
public class MonitorAttributeInterceptor extends AbstractInterceptor
   implements ModelMBeanConstants, MonitorConstants {

   private ModelMBeanInfo info = null;
   private MBeanInvoker invoker = null;

   public MonitorAttributeInterceptor(ModelMBeanInfo info, MBeanInvoker invoker) {
      super("Monitor Attribute Interceptor");
      this.info = info;
      this.invoker = invoker;
   }

   /**
    * Attribute get and set requests are both routed here. Failures of any kind leave this method
    * as an Exception.
    */
   public Object invoke(Invocation mi)
      throws Throwable {

      Object obj = null;
      try {

         String name = mi.getName();
         Descriptor descr = info.getDescriptor(name, ATTRIBUTE_DESCRIPTOR);

         if (mi.getType().equals("setAttribute")) {
            Object attrValue = mi.getArgs()[0];
            // Read before setValue and before the descriptor is updated, so the notification
            // carries the previously cached value as the old value.
            Object oldValue =
               descr.getFieldValue(ATTRIBUTE_VALUE);

            // for now hard code the use of setValue()
            //
            String setMethod =
               (String)descr.getFieldValue(SET_METHOD);

            // The match is case-insensitive. Any other set method, or none, goes down the normal
            // interceptor chain with no notification sent.
            if (setMethod != null && setMethod.equalsIgnoreCase(OPERATION_DP_SETVALUE)) {

               // This signature must match a setValue(String, Object) operation on the invoker.
               // The cast further down also requires the invoker to be a ModelMBeanInvoker.
               Object[] setParams = new Object[2];
               String[] setSignature = new String[2];
               setParams[0] = name;
               setParams[1] = attrValue;
               setSignature[0] = String.class.getName();
               setSignature[1] = Object.class.getName();
               invoker.invoke(setMethod, setParams, setSignature);
               obj = attrValue;

               // if currencyTimeLimit not equal zero
               // update contents of descriptor
               //
               String timeLimStr = (String)descr.getFieldValue(CURRENCY_TIME_LIMIT);
               // A missing currencyTimeLimit counts as 0, so nothing is cached. Any nonzero value,
               // negative ones included, updates the cache. A non-numeric string throws here and
               // is rewrapped below.
               long timeLim = (null == timeLimStr)?0:Long.parseLong(timeLimStr);
               if( 0 != timeLim ) {
                  descr.setField(ATTRIBUTE_VALUE, attrValue);
                  // Seconds, not milliseconds, stored as a string: 12345678 ms gives "12345".
                  String now = "" + (System.currentTimeMillis() / 1000);
                  descr.setField(LAST_UPDATED_TIME_STAMP, now);
                  // The changed descriptor is written back into info so later lookups see the new
                  // value and timestamp.
                  info.setDescriptor(descr, ATTRIBUTE_DESCRIPTOR);
               }                  

               // send attribute change message
               ((ModelMBeanInvoker)invoker).sendAttributeChangeNotification(
                  new Attribute(name, oldValue), new Attribute(name, attrValue));
            } else {
               obj = mi.nextInterceptor().invoke(mi);
            }
         } else {
            String getMethod =
               (String)descr.getFieldValue(GET_METHOD);
            if (getMethod != null &&
                getMethod.equalsIgnoreCase(OPERATION_DP_GETVALUE) ) {
               // getValue receives only the attribute name, and its result is returned as the
               // attribute value.
               obj = invoker.invoke(OPERATION_DP_GETVALUE, new Object[]{name},
                  new String[]{String.class.getName()});
            } else {
               obj = mi.nextInterceptor().invoke(mi);
            }
         }

      return obj;

      } catch( Throwable t ) {
         // Errors and checked exceptions alike are rewrapped, with the original kept as the cause.
         throw new Exception( t );
      }
   }
}
