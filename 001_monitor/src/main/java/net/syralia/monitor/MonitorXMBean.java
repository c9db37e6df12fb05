package net.syralia.monitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanInfo;

import org.jboss.mx.interceptor.Interceptor;
import org.jboss.mx.modelmbean.XMBean;
import org.jboss.mx.server.InvocationContext;

/**
 * At registration, an XMBean adds a MonitorAttributeInterceptor to every attribute invocation
 * chain.
 */
public class MonitorXMBean
   extends XMBean {

   public MonitorXMBean() throws MBeanException {
   }

   public MonitorXMBean(ModelMBeanInfo mbi) throws MBeanException {
      super(mbi);
   }

   /**
    * Position 1 keeps the first interceptor in front of the new one. A null or empty chain gets
    * the new interceptor alone. Each call inserts another copy.
    */
   public void addInterceptor(Interceptor interceptor){
      // if interceptor is null, just return
      //
      if (attributeContextMap == null || interceptor == null) {
         return;
      }

      // set the interceptors in each OC in the attributeContextMap,
      // inserting the new one second in the chain
      //
      Iterator mapItr = attributeContextMap.entrySet().iterator();
      while(mapItr.hasNext()) {
         Map.Entry entry = (Map.Entry)mapItr.next();
         InvocationContext ic = (InvocationContext)entry.getValue();
         List lst = ic.getInterceptors();
         List newList = new ArrayList();

         if (lst == null) {
            newList.add(interceptor);
         } else if (lst.size() > 0){
            newList.addAll(lst);
            newList.add(1, interceptor);
         } else {
            newList.add(interceptor);
         }
         ic.setInterceptors(newList);
      }
   }

   /**
    * Pre-register this mbean and add the monitor attribute interceptor
    */
   public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
      // The parent registers first. If attributeContextMap is still null afterwards,
      // addInterceptor adds nothing.
      super.preRegister(server, name);

      // add the monitor attribute interceptor
      //
      addInterceptor(new MonitorAttributeInterceptor((ModelMBeanInfo)info, this));

      // The given name is returned rather than the parent's result.
      return name;
   }
}
