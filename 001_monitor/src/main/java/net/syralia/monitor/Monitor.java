package net.syralia.monitor;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeChangeNotificationFilter;
import javax.management.Descriptor;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.timer.Timer;
import javax.management.timer.TimerNotification;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Server;
import net.syralia.dp.api.Strategy;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.connection.AICConnectionAttributes;
import net.syralia.dp.connection.GeneralSchedulingPolicy;
import net.syralia.dp.mgmnt.JmxAgent;
import net.syralia.edp.server.MTConnectionMechanism;
import net.syralia.monitor.action.Action;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.TimerSchedule;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.monitor.datapoint.DataPointConstants;
import net.syralia.monitor.datapoint.DevicePropertyDataPoint;
import net.syralia.monitor.facility.DeviceObject;
import net.syralia.monitor.facility.DeviceObjects;
import net.syralia.monitor.facility.DeviceProperty;
import net.syralia.monitor.facility.DevicePropertyListener;
import net.syralia.monitor.facility.MC;
import net.syralia.monitor.facility.MCListener;
import net.syralia.monitor.facility.MonitorFacilityConstants;
import net.syralia.monitor.filter.Filter;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.filter.PassThroughFilter;
import net.syralia.monitor.main.MonitorConstants;
import net.syralia.protocol.common.ConnectionException;
import net.syralia.protocol.common.DeviceIdentifier;
import net.syralia.util.log.Log;

/**
 * Keeps the registry of DataPoints, filtered DataPoints, filters and actions. Each device's values
 * are exposed as attributes of one model MBean, and attribute change notifications from that MBean
 * drive the filters and actions.
 */
public class Monitor implements NotificationListener, MonitorContext, Strategy, MonitorConstants, DataPointConstants, MonitorFacilityConstants, DevicePropertyListener, MCListener{
    
    /**
     * Hashtable with key as the filtered DataPoint's name and value as the Filter
     */
    private Hashtable _filteredDataPointFilterTable = new Hashtable();
    /**
     * Hashtable with key as DataPoint's name and value as a Vector of Filter's.
     */
    private Hashtable _coreDataPointFilterTable = new Hashtable();
    
    /**
     * Hashtable with key as DataPoint's name and value as a Vector of Action's.
     */
    private Hashtable _coreDataPointActionTable = new Hashtable();
    
    /**
     * Hashtable with key as the timer DataPoint's name and value as the notification ID.
     */
    private Hashtable _dataPointNotifIDTable = new Hashtable();
    
    /**
     * Hashtable with key as the timer DataPoint's name and value as the filter of its timer listener.
     */
    private Hashtable _dataPointTimerFilterTable = new Hashtable();
    
    /**
     * Hashtable with key as the DataPoint's name and value as the DataPoint.
     */
    private Hashtable _dataPointTable = new Hashtable();
    
    /*
     * Device Objects Table indexed by Signature
     */
    private Hashtable _deviceObjectsTable = new Hashtable();
    
    
    /**
     * MBeanServer
     */
    private MBeanServer _server = null;
    
    /**
     * For Timer Support
     */
    private ObjectName _timerMBeanName = null;
    private Timer _timer = null;
    
    private Server _embrServer = null;
    /**
     * User Application MBeanServer Directory 
     */
    private String _userApplicationPath = null;
    
    /**
     * Device Type on which the Monitor Connector is installed
     */
    private String _deviceType = "http://syralia.net/p/edna-em-c";
    
    private MonitorListener _listener;
    
        /**
     * Constructor 
     * @param dir The directory under which the resources are in the MBeanServer
     * @throws MonitorException if the MBeanServer or the timer ObjectName cannot be obtained
     * @throws IllegalArgumentException if the dir is null
     */
    public Monitor(String dir) throws MonitorException{
        // The path is part of every resource ObjectName, so it is required at construction.
        if(dir == null)
            throw new IllegalArgumentException("User Applcation Path cannot be null");
        _userApplicationPath = dir;
        try{
            _server = JmxAgent.getInstance().getServer();
            // The timer's name is fixed, so every Monitor using this MBeanServer refers to the
            // same timer name.
            _timerMBeanName = new ObjectName("Monitor:service=timer");
        }catch(Exception e){
            throw new MonitorException(e.toString());
        }
   }       

    /**
     * Constructor with an explicit device type
     * @param dir 
     * @param deviceType
     * @throws MonitorException
     */
    public Monitor(String dir, String deviceType) throws MonitorException {
    	// The device type is applied after this(dir), replacing the default.
    	this(dir);
    	_deviceType = deviceType;
    }
    /**
     * Constructor with an explicit Server.
     * @param dir
     * @param server
     * @throws MonitorException
     */
    public Monitor(String dir, Server server) throws MonitorException {
    	this(dir);
    	_embrServer = server;
    }
    
       /**
     * Sets the User Application Path.
     * 
     * @see #getUserApplicationPath()
     */
    public void setUserApplicationPath(String dir) {
        // Only resources created after this call use the new path. Already registered MBeans keep
        // their old ObjectName.
        _userApplicationPath = dir;
    }
    
    /**
     * Gets the User Application Path. 
     * @see #setUserApplicationPath(String)
     */
    public String getUserApplicationPath() {
        return _userApplicationPath;
    }
    
    /**
     * Sets the Device Type on which "monitor" Connector is installed. 
     * @see #getDeviceType()
     */
    public void setDeviceType(String deviceType) {
    	// This affects later device lookups in addDataPoint and the AIC connection attributes.
    	_deviceType = deviceType;
    }
    
    /**
     * Gets the Device Type on which "monitor" Connector is installed. 
     * @see #setDeviceType(String)
     */
    public String getDeviceType() {
        return _deviceType;
    }
    
    public void setListener(MonitorListener listener) {
    	_listener = listener;
    }
    
    /*
     * Requests the device signature and collects the local DataPoints for this context
     */
    public void execute(Context context) {
    	// A Server given to the constructor takes precedence. The session's server is used only
    	// when none was given.
    	if(_embrServer == null)
    		_embrServer = context.getSession().getServer();
    	MC mc = (MC) context.getSession().getConnector(MC.NAME);
    	mc.getSignature(this);
    	collect(context, false);
    }
    
    
    /**
     * Consolidated collect method
     */
    private synchronized void collect(Context context, boolean from_facility){
    	if ( _dataPointTable.keySet().size() == 0 ) {
    		return;
    	}
    	String id = context.getIdentifier().toString();
        for (Iterator it=_dataPointTable.values().iterator(); it.hasNext(); ) {
        	try {
        	DataPoint dp = (DataPoint) it.next();
        	List deviceList = dp.getDeviceList();
        	// A null or empty device list means the DataPoint applies to every device. Otherwise
        	// the context's device must be a member.
        	if (deviceList == null || deviceList.size() == 0 ||
        	   (deviceList != null	&& deviceList.contains(new DeviceMember(context.getIdentifier().toString())))) {
	            Object val = null;
	            DataPointValueAccessor dpva = null;
	            if ((dpva = dp.getDataPointValueAccessor()) != null) {
	            	// Each accessor is collected by exactly one path. execute passes false and
	            	// receivedDeviceObjects passes true, and only accessors whose isFromFacility
	            	// matches are read.
	            	if (from_facility == dpva.isFromFacility()) {
	            		long now = System.currentTimeMillis();
	            	
	            		// timer based DataPoints are collected only once per period
	            		if (dpva.getType() == ACCESSOR_TYPE_CIC &&
	            			dp.isTimerBased() &&
	            			(now - dpva.getCollectionTimeStamp() < dpva.getTimerSchedule().getPeriod())) {
	            			continue;
	            		}
	            	
	            		// The timestamp is taken before reading. If getValue throws, the loop's
	            		// catch logs the error and the period still counts as used, so a failing
	            		// read is not retried on every call.
	            		dpva.setCollectionTimeStamp();
	            		val = dpva.getValue(context);
	            			// setting value will propagate changes up the filter chain
	            			if (val != null) setAttribute(id, dp, val);
	            	}
	            }
        	}
        	} catch (Exception e) {
        		Log.log(this, e.toString(), 4, 2);
        	}
        }
    }
    
    /**
     * Used to set DataPoint's value in the form of attribute in MBeanServer.
     * @param id The identifier of the resource (DeviceObject's ID) 
     * @param dp The DataPoint
     * @param value The value to be set
     * @throws MonitorException if the DataPoint's value can not be set in the MBeanServer
     */
    private synchronized void setAttribute(String id, DataPoint dp, Object value) throws MonitorException {
        try{
        	ObjectName mbeanName = getResourceMBeanName(id);
             // check for registration
        	if (!_server.isRegistered(mbeanName)) {
        		MonitorResource resource = new MonitorResource();
        		resource.setID(id);
        		resource.setServer(_embrServer);
            	createResourceMBean(mbeanName, resource);
            }
             _server.setAttribute(mbeanName,  new Attribute(dp.getName(), value));
         }catch(Exception e){
        	e.printStackTrace();
            throw new MonitorException("Unable to set the value of DataPoint " + dp.getName() + ": " + e.toString());
        }
    }
    
    /**
     * Retrieve the ObjectName for a resource, based upon DeviceID
     * @param id
     * @return ObjectName for the resource
     * @throws MalformedObjectNameException
     */
    private ObjectName getResourceMBeanName(String id) throws MalformedObjectNameException {
    	String source = getUserApplicationPath();
    	// For example, path "monitor" and id "dev1" give
    	// "Monitor:name=datapoints,source=monitor,id=dev1". A path or id containing ',', '=' or
    	// ':' makes the name malformed.
    	return new ObjectName("Monitor:name=datapoints,source=" + source + ",id=" + id);
    }
    
    /**
     * Creates a new MBean resource for a server/device combination
     * @param mbeanName
     * @param resource
     * @throws Exception
     */
    private void createResourceMBean(ObjectName mbeanName, MonitorResource resource) throws Exception {
    	MonitorXMBean xmbean = new MonitorXMBean();
    	
    	// With no DataPoints, nothing is registered here. The caller's following
    	// _server.setAttribute then finds no MBean and fails inside setAttribute's catch, which
    	// rethrows it as a MonitorException.
    	if(_dataPointTable.keySet().size() == 0 )
    		return;

//    	Two extra entries for the resource ID and Server attributes
    	ModelMBeanAttributeInfo  attributesArray[] = new ModelMBeanAttributeInfo[2+_dataPointTable.keySet().size()];
    	
    	Descriptor descriptor = null;
    	
//  	Attribute Info about Resource ID itself
    	
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", "ID");
    	descriptor.setField("descriptorType", "attribute");
	    descriptor.setField("displayName", "Resource Identifier");
    	descriptor.setField("value", resource.getID());
    	descriptor.setField("default", "ID");
    	// Under the model MBean descriptor rules, currencyTimeLimit -1 means a cached value never
    	// goes stale. The value 0 used for DataPoint attributes and most operations means it is
    	// always stale.
    	descriptor.setField("currencyTimeLimit", "-1");
    	descriptor.setField("getMethod", OPERATION_GETID);
   	    descriptor.setField("setMethod", OPERATION_SETID);

    	attributesArray[0] = new ModelMBeanAttributeInfo("ID", String.class.getName(), "Resource ID", true, true, false, descriptor);
    	
//  	Attribute Info about Resource Server itself
    	
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", "Server");
    	descriptor.setField("descriptorType", "attribute");
	    descriptor.setField("displayName", "Platform Server");
    	descriptor.setField("value", null);
    	descriptor.setField("default", "ID");
    	descriptor.setField("currencyTimeLimit", "-1");
   	    descriptor.setField("setMethod", OPERATION_SETSERVER);

    	// The Server attribute is write-only: it is not readable, it is writable, and it has only
    	// a setMethod.
    	attributesArray[1] = new ModelMBeanAttributeInfo("Server", Server.class.getName(), "Platform Server", false, true, false, descriptor);
    	
    	// Filling starts after the two fixed entries, so infoCount ends at the array length.
    	int infoCount = 2;
    	ModelMBeanAttributeInfo info = null;
    	descriptor = null;
    	
    
    	Iterator it = _dataPointTable.values().iterator();
    	while(it.hasNext()){
    		DataPoint dp = (DataPoint)it.next();
    		String name = dp.getName();
    		
    		descriptor = new DescriptorSupport();
    		descriptor.setField("name", name);
    		descriptor.setField("descriptorType", "attribute");
	    	descriptor.setField("displayName", name);
    		descriptor.setField("value", "");
    		descriptor.setField("default", "DP1");
    		descriptor.setField("currencyTimeLimit", "0");
    		
    		info = new ModelMBeanAttributeInfo(name, Object.class.getName(), "DataPoint name", true, true, false, descriptor);
    		
    		attributesArray[infoCount++] = info;
    	}
       
    	MBeanParameterInfo operationParams[] = null;
    	descriptor = null;
    	
    	// operation info for Getter with DataPoint Name as parameter
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", OPERATION_DP_GETVALUE);
    	descriptor.setField("descriptorType", "operation");
    	descriptor.setField("role", "getter");
    	descriptor.setField("lastReturnedValue", "");
    	descriptor.setField("currencyTimeLimit", "0");

    	operationParams = new MBeanParameterInfo[1];
	    operationParams[0] = new MBeanParameterInfo("dpName",String.class.getName(), "DataPoint name as parameter");
    	
	    ModelMBeanOperationInfo getValueOpInfo = new ModelMBeanOperationInfo (OPERATION_DP_GETVALUE, "Fetches DataPoints value", operationParams, Object.class.getName(), ModelMBeanOperationInfo.ACTION_INFO, descriptor);
    	
    	operationParams = null;
    	descriptor = null;
    	
    	// operation info for Setter with DataPoint Name as parameter    	
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", OPERATION_DP_SETVALUE);
    	descriptor.setField("descriptorType", "operation");
    	descriptor.setField("role", "setter");
    	descriptor.setField("lastReturnedValue", "");
    	descriptor.setField("currencyTimeLimit", "0");

    	operationParams = new MBeanParameterInfo[2];
    	operationParams[0] = new MBeanParameterInfo("dpName",String.class.getName(), "DataPoint name as parameter");
    	operationParams[1] = new MBeanParameterInfo("value",Object.class.getName(), "DataPoint value to be set");
        
    	ModelMBeanOperationInfo setValueOpInfo = new ModelMBeanOperationInfo(OPERATION_DP_SETVALUE, "Sets DataPoints value", operationParams, Void.TYPE.getName(), ModelMBeanOperationInfo.ACTION, descriptor);
    	
    	operationParams = null;
    	descriptor = null;
    	
    	// operation info for Getter without DataPoint Name    	    	
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", OPERATION_DP_GETVALUE);
    	descriptor.setField("descriptorType", "operation");
    	descriptor.setField("role", "getter");
    	descriptor.setField("lastReturnedValue", "");
    	descriptor.setField("currencyTimeLimit", "0");

    	ModelMBeanOperationInfo getValueOpInfo2 = new ModelMBeanOperationInfo(OPERATION_DP_GETVALUE, "Fetches DataPoints value", null, Object.class.getName(), ModelMBeanOperationInfo.ACTION_INFO, descriptor);
    	
    	descriptor = null;
    	
    	// operation info for Setter without DataPoint Name    	    	
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", OPERATION_DP_SETVALUE);
    	descriptor.setField("descriptorType", "operation");
    	descriptor.setField("role", "setter");
    	descriptor.setField("lastReturnedValue", "");
    	descriptor.setField("currencyTimeLimit", "-1");

    	operationParams = new MBeanParameterInfo[1];
    	operationParams[0] = new MBeanParameterInfo("value",Object.class.getName(), "DataPoint value as parameter");
    	ModelMBeanOperationInfo setValueOpInfo2 = new ModelMBeanOperationInfo(OPERATION_DP_SETVALUE, "Sets DataPoints value", operationParams, Void.TYPE.getName(), ModelMBeanOperationInfo.ACTION, descriptor);
    	
    	descriptor = null;
    
    	// operation info for Getter of the Resource ID
        descriptor = new DescriptorSupport();
    	descriptor.setField("name", OPERATION_GETID);
    	descriptor.setField("descriptorType", "operation");
    	descriptor.setField("role", "getter");
    	descriptor.setField("lastReturnedValue", "");
    	descriptor.setField("currencyTimeLimit", "0");

    	ModelMBeanOperationInfo getIdOpInfo = new ModelMBeanOperationInfo(OPERATION_GETID, "Fetches Resource ID value", null, String.class.getName(), ModelMBeanOperationInfo.ACTION_INFO, descriptor);
    	
    	descriptor = null;
    	
    	// operation info for Setter    	    	
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", OPERATION_SETID);
    	descriptor.setField("descriptorType", "operation");
    	descriptor.setField("role", "setter");
    	descriptor.setField("lastReturnedValue", "");
    	descriptor.setField("currencyTimeLimit", "0");

    	operationParams = new MBeanParameterInfo[1];
    	operationParams[0] = new MBeanParameterInfo("ID",String.class.getName(), "ID as a parameter");
    	ModelMBeanOperationInfo setIdOpInfo = new ModelMBeanOperationInfo(OPERATION_SETID, "Sets Resource ID value", operationParams, Void.TYPE.getName(), ModelMBeanOperationInfo.ACTION, descriptor);
    	
    	operationParams = null;
    	descriptor = null;
    	
    	// operation info for Setter for Server  	    	
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", OPERATION_SETSERVER);
    	descriptor.setField("descriptorType", "operation");
    	descriptor.setField("role", "setter");
    	descriptor.setField("lastReturnedValue", "");
    	descriptor.setField("currencyTimeLimit", "0");

    	operationParams = new MBeanParameterInfo[1];
    	operationParams[0] = new MBeanParameterInfo("Server",Server.class.getName(), "Server as a parameter");
    	ModelMBeanOperationInfo setServerOpInfo = new ModelMBeanOperationInfo(OPERATION_SETSERVER, "Sets Server value", operationParams, Void.TYPE.getName(), ModelMBeanOperationInfo.ACTION, descriptor);
    	
    	
    	
    	descriptor = new DescriptorSupport();
    	descriptor.setField("name", "MonitorResource");
    	descriptor.setField("descriptorType", "mbean");
    
        
    	// OPERATION_DP_GETVALUE and OPERATION_DP_SETVALUE are each declared twice. The two
    	// versions differ by parameter list, one with the DataPoint name and one without.
    	ModelMBeanInfo mbeanInfo = new ModelMBeanInfoSupport(MonitorXMBean.class.getName(), "Resource to be monitored", attributesArray,null,new ModelMBeanOperationInfo[] {getValueOpInfo, setValueOpInfo, getValueOpInfo2, setValueOpInfo2, getIdOpInfo, setIdOpInfo, setServerOpInfo},null,descriptor);

    	xmbean.setModelMBeanInfo(mbeanInfo);
    	// "ObjectReference" tells the model MBean to invoke the getters and setters on the
    	// MonitorResource instance itself.
    	xmbean.setManagedResource(resource, "ObjectReference");
    	
    	String id = resource.getID();

      	// Registration has to come before the listeners, because addNotificationListener by
      	// ObjectName needs a registered MBean.
      	_server.registerMBean(xmbean, mbeanName);

    	// set up notification listeners
       	it = _dataPointTable.values().iterator();
    	while(it.hasNext()){
    		DataPoint dp = (DataPoint)it.next();
    		addNotificationListeners(mbeanName, id, dp);
    	}    	
    }
    
    /**
     * Each listener gets its own AttributeChangeNotificationFilter limited to this DataPoint's
     * attribute. The FilterOutput handback carries the DataPoint name, the device id and the value
     * type, so one Filter or Action shared by many device MBeans can tell where a change came
     * from.
     */
    private void addNotificationListeners(ObjectName name, String id, DataPoint dp) throws Exception {
    	
    	String key = dp.getName();
    	// check for filters on this DataPoint
        Vector coreFilters = (Vector)_coreDataPointFilterTable.get(key);
        if(coreFilters != null){
        	AttributeChangeNotificationFilter filter = null;
        	for(int i=0 ; i<coreFilters.size() ; i++){
        		Filter f = (Filter)coreFilters.get(i);
        		// only notify on changes of this DataPoint's attribute
        		filter = new AttributeChangeNotificationFilter();
        		filter.enableAttribute(key);  
        		FilterOutput fout = new FilterOutput(key, id);
        		fout.setOriginalValueType(dp.getValueType());              
        		_server.addNotificationListener(name, f, filter, fout);
        	}
        }

//      check for actions on this DataPoint
        Vector coreActions = (Vector)_coreDataPointActionTable.get(key);
        if(coreActions != null){
        	AttributeChangeNotificationFilter filter = null;
        	for(int i=0 ; i<coreActions.size() ; i++){
        		Action a = (Action)coreActions.get(i);
        		// only notify on changes of this DataPoint's attribute
        		filter = new AttributeChangeNotificationFilter();
        		filter.enableAttribute(key);  
        		FilterOutput fout = new FilterOutput(key, id);
        		fout.setOriginalValueType(dp.getValueType());              
        		_server.addNotificationListener(name, a, filter, fout);
        	}
        }
    }
    
    /**
     * Adds a normal DataPoint to the framework
     * @param name The name of DataPoint
     * @param valueType The class of DataPoint's value
     * @param synchronicity Could be synchronous/asynchronous
     * @throws MonitorException If an unexpected error occurs
     */
    public void addDataPoint(String name, String valueType, int synchronicity) throws MonitorException{
    	if(name != null && valueType != null){
    		// Plain and filtered DataPoints share one namespace, so a name taken in either table
    		// is refused.
    		if(_dataPointTable.get(name) == null && _filteredDataPointFilterTable.get(name) == null){
	            addDataPoint(new DataPoint(name, valueType, synchronicity));
	            return;
	        }
	        throw new MonitorException("Error: DataPoint already exists");
    	}
    	throw new IllegalArgumentException("Insufficient information for creating DataPoint");
    }
    
    /**
     * Adds an instance of DataPoint object
     * @param dp the DataPoint object
     */
    public synchronized void addDataPoint(DataPoint dp) throws MonitorException{
        String dpName  = dp.getName();
        if(_dataPointTable.get(dpName) == null && _filteredDataPointFilterTable.get(dpName) == null){
	        // The DataPoint is put into the table before anything else so that MBeans recreated
	        // from here on list it as an attribute. If any later step fails, the catch takes it
	        // out again.
	        _dataPointTable.put(dpName, dp);
	        	try{
	        		
	        List deviceList = dp.getDeviceList();
	        // An empty list is replaced by all devices of _deviceType known at this moment. Later
	        // membership checks then treat it as an explicit list.
	        if (deviceList == null || deviceList.size() == 0) {
	        	deviceList = new ArrayList();
	            Iterator iter = ServerInfo.getInstance().getDeviceManager().getDevicesForDeviceType(_deviceType);
	            while (iter.hasNext()) {
	                DeviceIdentifier devId = (DeviceIdentifier)iter.next();
	                DeviceMember dm = new DeviceMember(devId.toString());
	                deviceList.add(dm);
	            }
	        	dp.setDeviceList(deviceList);	
	        }
	            
	        	// unregister existing resources so they are recreated with the new attribute
	        	for (int i=0; i<deviceList.size(); i++) {
		           	ObjectName mbeanName = getResourceMBeanName(((DeviceIdentifier)deviceList.get(i)).toString());
			    	if (_server.isRegistered(mbeanName)) {
			    		_server.unregisterMBean(mbeanName);
			    	}
	        	}
	        	
	            String name = dp.getName();
	    // 		If this datapoint has a filter set on it, then add it
	            Filter f = null;
	            Vector filters = null;
	            if((f = dp.getFilter()) != null){
	                if((filters = (Vector)_coreDataPointFilterTable.get(name))  == null){
	                    filters = new Vector();
	                    filters.add(f);
	                }else{
	                    filters.add(f);
	                }   
	                _coreDataPointFilterTable.put(name, filters);
	            }
	    // 		If this datapoint is set for periodic collection, then add it to timer
	            if(dp.getDataPointValueAccessor() != null && dp.getDataPointValueAccessor().getType() == ACCESSOR_TYPE_AIC){
	            	// A single timer is created lazily on the first AIC DataPoint, then registered
	            	// under _timerMBeanName and started. All later AIC DataPoints share it.
	            	if(_timer == null){
	            		_timer = new Timer();
	                    _server.registerMBean(_timer, _timerMBeanName);
	                    _timer.start();                    
	                }
	                // When no schedule is set, a default TimerSchedule is attached. Its start
	                // time, period and occurrences feed the timer notification below.
	                if(dp.getDataPointValueAccessor().getTimerSchedule() == null){
	                    TimerSchedule schedule = new TimerSchedule();
	                    dp.getDataPointValueAccessor().setTimerSchedule(schedule);
	                }
	            	// The notification type is unique per DataPoint name. For example, "Temp"
	            	// gives "embr.timer.Tempdatapoint.notification". The timer filter below
	            	// selects on exactly this string.
	            	String notifType = "embr.timer." + dp.getName() + "datapoint.notification"; 
	                Integer id = _timer.addNotification(notifType, "Notification for DataPoint", dp, dp.getDataPointValueAccessor().getTimerSchedule().getStartTime(), dp.getDataPointValueAccessor().getTimerSchedule().getPeriod(), dp.getDataPointValueAccessor().getTimerSchedule().getOccurrences());
	                _dataPointNotifIDTable.put(dp.getName(), id);
	                //Add a Notification listener for the Timer, for this DataPoint's notifications
	                NotificationFilter timerFilter = new NotificationFilter(){
	                    public boolean isNotificationEnabled(Notification arg0) {
	                        return notifType.equals(arg0.getType());
	                    }
	                    };
	                _timer.addNotificationListener(this, timerFilter, dp);      
	                // The filter is kept because removeDataPoint must remove the listener with the
	                // same listener, filter and handback triple. JMX only removes a registration
	                // that matches all three.
	                _dataPointTimerFilterTable.put(dp.getName(), timerFilter);
	            }
            }catch(Exception e){		
	            e.printStackTrace();
	            _dataPointTable.remove(dpName);
	            throw new MonitorException(e.toString());
	        }
    	} else {
    		throw new MonitorException("Error: DataPoint already exists");
    	}
    }
    /*
     * Sets DataPoint's value through its accessor and in the MBeanServer
     * param dpName is the name of the datapoint
     * @param value is the value of the Attribute
     */
    public void setDataPointValue(Context context, String dpName, Object value) throws MonitorException {
    	String dpid = context.getIdentifier().toString();
    	// 	getting DataPoint and its values from DataPoint Table
        DataPoint dp = null;
        if((dp = (DataPoint)_dataPointTable.get(dpName)) == null) {
            throw new MonitorException("Unable to set the value, since DataPoint doesnt exist");
        }
        // A device outside a non-empty device list is refused. An empty or null list accepts any
        // device.
        if (dp.getDeviceList() != null && dp.getDeviceList().size() != 0 &&
        	!dp.getDeviceList().contains(new DeviceMember(dpid))) {
        throw new MonitorException("Unable to set the value, since DataPoint doesnt support that Device id" + dpid);
        }
        try {
            DataPointValueAccessor accessor = null;
            if((accessor = dp.getDataPointValueAccessor()) != null) {
                // The accessor is written before the MBean attribute. If the accessor throws, no
                // attribute change, and so no filter or action, follows.
                accessor.setValue(context, value);
            }
            // Need to call the method to set the Attribute in Server
            setAttribute(dpid, dp, value);
        } catch(Exception e) {
            throw new MonitorException("Unable to set the value since, " + e.toString());
        }
   
    }
    
    /**
     * Force a fetch of a datapoint value from the devices of the datapoint.
     * @param dpName datapoint name
     * @throws MonitorException if unable to fetch datapoint value
     */
    public void fetchDataPointValue(String dpName) throws MonitorException {
    	if (dpName == null) {
    		throw new IllegalArgumentException("DataPoint name cannot be null");
    	}
    	
    	// 	getting DataPoint and its values from DataPoint Table
        DataPoint dp = (DataPoint)_dataPointTable.get(dpName);
        if(dp == null){
            throw new MonitorException("DataPoint doesnt exist " + dpName);
        }
        
        // generate new AIC request with callbacks
        List deviceList = dp.getDeviceList();
        AICConnectionAttributes attr = new AICConnectionAttributes(_deviceType);
        
        try {
        	// set the path to us
           	StringBuilder destination = new StringBuilder("en://").append(
           			InetAddress.getLocalHost().getHostAddress());
        	if(getUserApplicationPath().endsWith("/")){
        		if(getUserApplicationPath().startsWith("/"))
        			destination.append(getUserApplicationPath());
        		else
        			destination.append("/"+getUserApplicationPath());
        	}
        	else{
        		if(getUserApplicationPath().startsWith("/"))
        			destination.append(getUserApplicationPath()+"/");
        		else
        			destination.append("/"+getUserApplicationPath()+"/");
        	}            	
        	attr.setDestinationPath(destination.toString());
			attr.setAlreadyInProgressAction(0);
	
			GeneralSchedulingPolicy policy = new GeneralSchedulingPolicy(deviceList, MAX_AIC_THREADS, MAX_AIC_TIME_INTERVAL);
			attr.setSchedulingPolicy(policy);
			
			attr.setConnectionMechanism(new MTConnectionMechanism());
			// The same policy object schedules the connections and receives both the success and
			// the failure callbacks.
			attr.setSuccessCallback(policy);
			attr.setFailureCallback(policy);
			_embrServer.connect(deviceList, attr);
		} catch (ConnectionException e) {
			throw new MonitorException(e.toString());
		} catch (Exception e) {
			throw new MonitorException("Unable to fetch the value of DataPoint " + dpName + ": " + e.toString());
		}
    }
    
    /*
     * Gets DataPoint's value from DataPoint Table or from Device
     * param dpName is the name of the datapoint
     * @return an object containg the value of the datapoint
     */
    public Object getDataPointValue(Context context, String dpName) throws MonitorException {
        // getting DataPoint and its values from DataPoint Table
        DataPoint dp = null;
        if((dp = (DataPoint)_dataPointTable.get(dpName)) == null){
            throw new MonitorException("DataPoint not registered with the Framework");
        }
        // Asynchronous DataPoints have no value to read on demand. A synchronous DataPoint without
        // an accessor yields null.
        if(dp.getSynchronicity() == DATAPOINT_ASYNC){
            throw new MonitorException("Cannot get value of Asynchronous DataPoint");
        }
        
        DataPointValueAccessor accessor = null;
        if((accessor = dp.getDataPointValueAccessor()) != null){
            // The value comes straight from the accessor, not from the resource MBean.
            return accessor.getValue(context);
        }
        return null;
    }
    
    /**
     * Removes a DataPoint/Filtered DataPoint from the framework.
     * @param dpName The name of DataPoint to be removed
     * @throws MonitorException if an unexpected error occurs
     */
    public synchronized void removeDataPoint(String dpName) throws MonitorException{
        if(dpName == null)
            throw new IllegalArgumentException("Cannot remove a null DataPoint");
            DataPoint dp = null;
            try{
                // Order of removal: timer registration, then filters, then device MBeans, and the
                // table entries last.
                if((dp = (DataPoint)_dataPointTable.get(dpName)) != null){
		            // Timer bookkeeping exists only for AIC DataPoints. Its entry is removed
		            // first, so a later add with the same name starts clean.
		            if(_dataPointNotifIDTable.get(dpName) != null){
		                Integer id = (Integer)_dataPointNotifIDTable.remove(dpName);
		                // a notification whose occurrences have all been sent has left the timer already
		                if(_timer.getNotificationType(id) != null)
		                    _timer.removeNotification(id);          
		                // The stored filter and the DataPoint handback are used here, matching the
		                // triple that addDataPoint registered.
		                _timer.removeNotificationListener(this, (NotificationFilter)_dataPointTimerFilterTable.remove(dpName), dp);
		            }                
                    // Getting and removing all filters set on the DataPoint          
                    Vector filters = (Vector)_coreDataPointFilterTable.get(dpName);      
                    if(filters != null){
                        for(int i=0 ; i<filters.size() ; i++)
                        {
                            Filter f = (Filter)filters.elementAt(i);
                            f.remove();
                        } 
                    }
                    List deviceList = dp.getDeviceList();
                    if (deviceList != null) {
		           	   for (int i=0; i<deviceList.size(); i++) {
		           		   ObjectName mbeanName = getResourceMBeanName(((DeviceIdentifier)deviceList.get(i)).toString());
			        	   if (_server.isRegistered(mbeanName)) {
			        		   try {
			        			   _server.unregisterMBean(mbeanName);
			        		   } catch(InstanceNotFoundException e) {
			        			   // unregistered meanwhile; go on with the others
			        		   }
			        	   }	
		           	   }
                    }
                    // Removing the entries from the core datapoint tables
                    _coreDataPointFilterTable.remove(dpName);
                    _dataPointTable.remove(dpName);
                } else if(_filteredDataPointFilterTable.get(dpName) != null){
                    Filter f = (Filter)_filteredDataPointFilterTable.get(dpName);
                    _filteredDataPointFilterTable.remove(dpName);
                    Filter baseFilter = f.getLowerFilter(); 
                    if(baseFilter != null){
                        baseFilter.removePositiveNotificationListener(f);
                        baseFilter.removeNegativeNotificationListener(f);
                    }
                    else{
                        Vector filters = (Vector)_coreDataPointFilterTable.get(f.getBaseDataPointName());      
                        if(filters != null)
                            filters.remove(f);
 				        DataPoint bdp = (DataPoint)_dataPointTable.get(f.getBaseDataPointName());
				        List deviceList = bdp == null ? null : bdp.getDeviceList();
				        if (deviceList != null) {
				        	for (int i=0; i<deviceList.size(); i++) {
				        		ObjectName mbeanName = getResourceMBeanName(((DeviceIdentifier)deviceList.get(i)).toString());
				        		if (_server.isRegistered(mbeanName)) {
				        			try {
				        				_server.removeNotificationListener(mbeanName, f);
				        			} catch(InstanceNotFoundException e) {
				        				// unregistered meanwhile; go on with the others
				        			}
				        		}
				        	}
				        }
                    }
                    f.remove();
                }
            }catch(InstanceNotFoundException e){
            }catch(Exception e){
                throw new MonitorException(e.toString());
            }
    }
    
    /**
     * Used to get all the DataPoint names in the form of a List
     * @return a List of DataPoints
     */
    public synchronized List getDataPointNames(){
        // Plain and filtered DataPoint names are returned together. Any error while reading
        // returns null instead of a partial list.
        List dpNames = new ArrayList();
        try{
            Enumeration e = _dataPointTable.keys();
            while(e.hasMoreElements()){
                String dpName = (String)e.nextElement();
                dpNames.add(dpName);
            }
            e = _filteredDataPointFilterTable.keys();
            while(e.hasMoreElements()){
                String dpName = (String)e.nextElement();
                dpNames.add(dpName);
            }

        }catch(Exception e){
            return null;
        }
        return dpNames;
    }
    
    
    public Map getDataPointCollectionInfo() {
    	// The map holds DataPoint name to accessor, and the accessor may be null. Filtered
    	// DataPoints are not included.
    	Map dpInfo = new HashMap (_dataPointTable.size());
 		for (Enumeration e = _dataPointTable.elements(); e.hasMoreElements();)
   		{
   			DataPoint dp = (DataPoint)e.nextElement();
   			dpInfo.put(dp.getName(),dp.getDataPointValueAccessor());
        }
        return dpInfo;
    }
    
    public void setDataPointCollectionInfo(Map dpInfo) {
    	if (dpInfo == null || dpInfo.size() == 0) return;
    	
    	for (Iterator i=dpInfo.keySet().iterator(); i.hasNext(); ) {
			try {
				String key = (String) i.next();
				DataPoint dp = (DataPoint)_dataPointTable.get(key);
				// Accessors are replaced only for known synchronous DataPoints. Unknown names are
				// ignored, and a MonitorException for one entry does not stop the others.
				if (dp != null && dp.getSynchronicity() == DATAPOINT_SYNC) {
					dp.setDataPointValueAccessor((DataPointValueAccessor)dpInfo.get(key));
				}
			} catch (MonitorException e) {
			}
    	}
    			
    }
    
    /*
     * Used to remove the entry in the filtered DataPoint table.
     */
    public void removeFilteredDataPoint(String dpName){
        _filteredDataPointFilterTable.remove(dpName);
    }
    
    /**
     * Adds a Filter to a normal DataPoint
     * @param baseDPName
     * @param f
     * @param direction
     * @throws MonitorException
     */
    public synchronized void addFilter(String baseDPName, Filter f, int direction) throws MonitorException{
        if(baseDPName == null || f == null)
            throw new IllegalArgumentException("Insufficient information to add filter");
        // Basic checks for allowing a Filter to be added
        if(_coreDataPointFilterTable.containsKey(f.getFilteredDPName()) || _filteredDataPointFilterTable.containsKey(f.getFilteredDPName()) || _dataPointTable.get(f.getFilteredDPName()) != null)
            throw new MonitorException("Error adding a filter");
        DataPoint dp = (DataPoint)_dataPointTable.get(baseDPName);

        if(dp != null){
            
            try{
                Vector filters = null;
                if((filters = (Vector)_coreDataPointFilterTable.get(baseDPName)) == null){
                    filters = new Vector();
                    filters.add(f);
                }else{
                    filters.add(f);
                }
                // The filter is recorded in the core table before it is attached to live MBeans.
                // MBeans created later then pick it up through addNotificationListeners.
                _coreDataPointFilterTable.put(baseDPName, filters);

                f.setBaseDataPointName(baseDPName);
                // Add a AttributeChangeNotificationFilter for specifying the attribute for which notification needs to be sent
            	List deviceList = dp.getDeviceList();
		        if (deviceList != null) {
		           	for (int i=0; i<deviceList.size(); i++) {
		           		String id = ((DeviceIdentifier)deviceList.get(i)).toString();
		           	   	ObjectName mbeanName = getResourceMBeanName(id);
			    	   	// Only resource MBeans that already exist get the listener now. Devices
			    	   	// without an MBean get it when their MBean is first created.
			    	   	if (_server.isRegistered(mbeanName)) {
			    		
		    				// check for datapoints for server...
			                ModelMBeanInfo info = (ModelMBeanInfo) _server.getMBeanInfo(mbeanName);
			           	    ModelMBeanAttributeInfo attInfo = info.getAttribute(baseDPName);
		           	    
			           	    // The listener is attached only if this MBean already carries the base
			           	    // DataPoint as an attribute.
			           	    if(attInfo != null && attInfo.getName().equalsIgnoreCase(baseDPName)){
		           	    		AttributeChangeNotificationFilter ANFilter = new AttributeChangeNotificationFilter();        
		           	    		ANFilter.enableAttribute(baseDPName);  
		           	    		FilterOutput fout = new FilterOutput(baseDPName, id);
		           	    		fout.setOriginalValueType(dp.getValueType());
		           	    		_server.addNotificationListener(mbeanName, f, ANFilter, fout);
			    	   		}
			           	   }
		           	    }
		            }
                // Adding a new entry in the Table that stores DataPoint and the Filter on it
                _filteredDataPointFilterTable.put(f.getFilteredDPName(), f);
                // A null lower filter marks a filter attached directly to a plain DataPoint.
                // removeDataPoint uses this to decide how to detach it.
                f.setLowerFilter(null);
                f.setMonitorContext(this);
            }catch(Exception e){
            	// On failure the filter is taken back out of the core vector, and the original
            	// error is rethrown as a MonitorException.
            	try {
	                Vector filters = null;
	                if((filters = (Vector)_coreDataPointFilterTable.get(baseDPName)) != null){
	                    filters.remove(f);
	                }
	                
            	} catch(Exception e1) {
            	}
                throw new MonitorException(e.toString());
            }
        }else if(_filteredDataPointFilterTable.get(baseDPName) != null){
            addFilter((Filter)_filteredDataPointFilterTable.get(baseDPName), f, direction);
        }else{
            throw new MonitorException("DataPoint on which the Filter is to be added, doesnt exist");
        }
    }
    
    /**
     * Adds a Filter to the Filtered DataPoint
     */
    public synchronized void addFilter(Filter baseFilter, Filter f, int direction) throws MonitorException{
        if(baseFilter == null || f == null)
            throw new IllegalArgumentException("Insufficient information to add filter");
        if(_coreDataPointFilterTable.containsKey(f.getFilteredDPName()) || _filteredDataPointFilterTable.containsKey(f.getFilteredDPName()) || _dataPointTable.get(f.getFilteredDPName()) != null)
            throw new MonitorException("Error adding a filter");
        if(_filteredDataPointFilterTable.containsKey(baseFilter.getFilteredDPName())){
				if(direction == EVENT_TYPE_POSITIVE)
	               baseFilter.addPositiveNotificationListener(f, new FilterOutput(f.getFilteredDPName(), null));
	           	else if(direction == EVENT_TYPE_NEGATIVE)
	                baseFilter.addNegativeNotificationListener(f, new FilterOutput(f.getFilteredDPName(), null));
            
            // Code to add the listener to the table tracking Datapoints and the filters

			_filteredDataPointFilterTable.put(f.getFilteredDPName(), f);
			f.setLowerFilter(baseFilter);
			f.setMonitorContext(this);
			// Chained filters inherit the base DataPoint name, so every filter in a chain refers
			// to the plain DataPoint at the bottom.
			f.setBaseDataPointName(baseFilter.getBaseDataPointName());
         }else{
            throw new MonitorException("Lower Filter doesnt exist");
        }
    }
    
	/*
	 * Used to remove a Filter from the Framework
	 */
    public void removeFilter(Filter f) throws MonitorException{
		if(f == null)
	    	throw new IllegalArgumentException("Cannot remove null filter");
	    removeDataPoint(f.getFilteredDPName());
	}
    
	/**
     * Adds the Action to the DataPoint
     * @param baseDPName
     * @param action
     * @param direction
     * @throws MonitorException
     */
	public synchronized void addAction(String baseDPName, Action action, int direction) throws MonitorException{
	    if(baseDPName == null || action == null)
	        throw new IllegalArgumentException("Insufficient information to add action");

        DataPoint dp = (DataPoint)_dataPointTable.get(baseDPName);
	    if(dp != null){
		    try{

			    Vector actions = null;
			    // The action is recorded in the core table so that resource MBeans created later
			    // attach it as well.
			    if((actions = (Vector)_coreDataPointActionTable.get(baseDPName)) == null){
			        actions = new Vector();
			        actions.add(action);
			    } else {
			        actions.add(action);
			    }    
			    _coreDataPointActionTable.put(baseDPName, actions);

		        // Add a AttributeChangeNotificationFilter for specifying the attribute for which notification needs to be sent			        
            	List deviceList = dp.getDeviceList();
		        for (int i=0; i<deviceList.size(); i++) {
		           String id = ((DeviceIdentifier)deviceList.get(i)).toString();
		           ObjectName mbeanName = getResourceMBeanName(id);
			       if (_server.isRegistered(mbeanName)) {
			        ModelMBeanInfo info = (ModelMBeanInfo) _server.getMBeanInfo(mbeanName);
			           ModelMBeanAttributeInfo attInfo = info.getAttribute(baseDPName);
			           if(attInfo != null && attInfo.getName().equalsIgnoreCase(baseDPName)){
			    	   	    AttributeChangeNotificationFilter ANFilter = new AttributeChangeNotificationFilter();        
			    	   	    ANFilter.enableAttribute(baseDPName);  
			    	   	    FilterOutput fout = new FilterOutput(baseDPName, id);
			    	   	    fout.setOriginalValueType(dp.getValueType());
			    	   	    _server.addNotificationListener(mbeanName, action, ANFilter, fout);
			    	   }
			       	}
		        } 
		        // The DataPoint name is set last. removeAction relies on it to find where the
		        // action was attached.
		        action.setDataPointName(baseDPName);  
		    }catch(Exception e){
		        throw new MonitorException(e.toString());
		    }
	    }else if(_filteredDataPointFilterTable.get(baseDPName) != null){
	        addAction(( Filter)_filteredDataPointFilterTable.get(baseDPName), action, direction);
	    }else {
	    	throw new MonitorException("DataPoint on which Action is being added, doesnt exist");
	    }
	}
	
	public void addAction(Filter f, Action action, int direction){
		String filteredDPName = f.getFilteredDPName();
	    if(f == null || action == null)
	        throw new IllegalArgumentException("Error adding action on the Filter");
		if(direction == EVENT_TYPE_POSITIVE)
	        f.addPositiveNotificationListener(action, new FilterOutput(filteredDPName, null));
	    else if(direction == EVENT_TYPE_NEGATIVE)
	        f.addNegativeNotificationListener(action, new FilterOutput(filteredDPName, null));
	    // For a filter, the action is recorded under the filtered DataPoint's name, which
	    // removeAction then looks up among the filtered DataPoints.
	    action.setDataPointName(filteredDPName);
	}
	
	public void removeAction(Action action) throws MonitorException {
	    if(action == null)
	        throw new IllegalArgumentException("Cannot remove null action");
	    
	    // The DataPoint name recorded by addAction tells whether the action hangs on device MBeans
	    // or on a filter.
	    String baseDPName = action.getDataPointName();
	    try{
	        DataPoint dp = (DataPoint)_dataPointTable.get(baseDPName);
	        if(dp != null){
	            List deviceList = dp.getDeviceList();
            	for (int i=0; i<deviceList.size(); i++) {
            		ObjectName mbeanName = getResourceMBeanName(((DeviceIdentifier)deviceList.get(i)).toString());
            		if (_server.isRegistered(mbeanName)) {
            			try {
            				// An MBean that does not hold this action is skipped, and the other
            				// devices are still processed.
            				_server.removeNotificationListener(mbeanName, action);
            			} catch(ListenerNotFoundException e) {
            				// not on this resource; go on with the others
            			}
            		}
            	}
                Vector actions = (Vector)_coreDataPointActionTable.get(action.getDataPointName());      
                if(actions != null){
                	actions.remove(action);
                }
	        } else if(_filteredDataPointFilterTable.get(baseDPName) != null){
	            Filter f = (Filter)_filteredDataPointFilterTable.get(baseDPName);
	            // The direction was not recorded, so the action is removed from both of the
	            // filter's lists.
	            f.removeNegativeNotificationListener(action);
	            f.removePositiveNotificationListener(action);
	        }
	    }catch(Exception e){
	        throw new MonitorException(e.toString());
	    }
	}

	public void receivedSignature(Context context, int signature) {
		// device objects are cached by signature
		Integer sig = new Integer(signature);
		// Device objects are cached by signature. An unseen signature asks the device for its
		// objects, while a known one reuses the cached objects without asking again.
		DeviceObjects objects = (DeviceObjects) _deviceObjectsTable.get(sig);
		if (objects == null) {
			MC mc = (MC) context.getSession().getConnector(MC.NAME);
			mc.getDeviceObjects(this);
		} else {
			receivedDeviceObjects(context, objects);
		}
	}

	public synchronized void receivedDeviceObjects(Context context, DeviceObjects objects) {
		DeviceMember dm = new DeviceMember(context.getIdentifier().toString());
		List dps = new ArrayList();
		Integer sig = new Integer(objects.getSignature());
		
		//check whether device objects for this signature already exists
		boolean firstdevice = false;
		DeviceObjects devObjects = (DeviceObjects)_deviceObjectsTable.get(sig);
		// The first device with a given signature supplies the cached objects. Only that device
		// may create DataPoints for properties that are not yet known.
		if (devObjects == null) {
			firstdevice = true;
			_deviceObjectsTable.put(sig, objects);
		} else {
			// Later devices with the same signature use the cached objects, and the cached set is
			// handed to their MC.
			objects = devObjects;
			
    		//Another DeviceMember is getting the DeviceObjects for the first time 
    		//Set the maintained DeviceObject on for this DeviceMember
			MC mc = (MC)context.getSession().getConnector(MC.NAME);
			mc.setDeviceObjects(objects);			
		}
		for (int i=0; i<objects.getCount(); i++) {
			DeviceObject obj = objects.getObject(i);
			if (obj != null && obj.getType() == TYPE_PROP) {
				String name = obj.getName();
				DataPoint dataPoint = null;
				DeviceProperty property = (DeviceProperty) obj;
				dataPoint =(DataPoint)_dataPointTable.get(name);
				if (firstdevice && dataPoint == null) {
					try {
						dataPoint = new DevicePropertyDataPoint(property);
						addDataPoint(dataPoint);
						property.setListener(this);						
						dps.add(dataPoint);
					} catch (MonitorException e) {
						dataPoint = null;
						Log.log(this, "Can't create DataPoint \"" + name + "\"", 4, 2);
					}
				}
				if (dataPoint != null) {
					property.setListener(this);
					List deviceList = dataPoint.getDeviceList();
					if (deviceList == null) {
						deviceList = new ArrayList();
					}
					// A device is added to a DataPoint's device list once, so repeated signatures
					// leave no duplicates.
					if (!deviceList.contains(dm)) {
						deviceList.add(dm);
						dataPoint.setDeviceList(deviceList);
				    }		    	
				} else {
					Log.log(this, "DataPoint \"" + name + "\" received from device, but not found", 4, 2);
				}
			}
		}
		// The listener hears only about DataPoints created by this call, and not at all when none
		// were created.
		if (_listener != null && !dps.isEmpty())
			_listener.deviceDataPoints(context, dps);

        // After the device objects are known, the facility-side accessors are collected for this
        // device.
        collect(context, true);
	}
	
	/**
	 * The value is read from the device's resource MBean. The result is null when that MBean does
	 * not exist yet or the read fails.
	 */
	public Object getValue(DeviceProperty property, Context context) {
		String id = context.getIdentifier().toString();
	    try {
	    	ObjectName mbeanName = getResourceMBeanName(id);
	    	if (_server.isRegistered(mbeanName)) {
	    		return _server.getAttribute(mbeanName, property.getName());
	    	} else {
	    		return null;
	    	}
	    }catch(Exception e){
	        Log.log(this, e.toString(), 4, 2);
	    }
		return null;
	}

	/**
	 * Unlike receivedValue, this always sets the attribute and has no listener veto.
	 */
	public void setValue(DeviceProperty property, Context context, Object value) {
		String id = context.getIdentifier().toString();
	    try {
 	    	DataPoint dp =(DataPoint)_dataPointTable.get(property.getName());
        	if (dp == null) {
				Log.log(this, "DataPoint "+property.getName()+" received from device doesnt exist");	    		
        	} else {
        		setAttribute(id, dp, value);
        	}
	    }catch(Exception e){
	        Log.log(this, e.toString(), 4, 2);
	    }
		
	}

	/**
	 * Called when a value is received from a remote device.
	 * Sets the attribute, which will execute the rules, unless the listener vetoes the value.
	 */
	public void receivedValue(DeviceProperty property, Context context, Object value) {
		String id = context.getIdentifier().toString();
	    try {
 	    	DataPoint dp =(DataPoint)_dataPointTable.get(property.getName());
        	if (dp == null) {
				Log.log(this, "DataPoint "+property.getName()+" received from device doesnt exist");	    		
        	} else {
        		// The listener may veto a received value. A vetoed value never reaches the MBean,
        		// so no filter or action runs for it.
        		boolean allow = true;
        		if (_listener != null) {
        			allow = _listener.receivedValue(context, dp, value);
        		}
        		if (allow) {
        			setAttribute(id, dp, value);
        		}
        	}
	    }catch(Exception e){
	        Log.log(this, e.toString(), 4, 2);
	    }
	}

	/**
	 * Method to send a connection to a remote device, to collect data.
	 * Called when a notification is received from the timer for a DataPoint.
	 */
	public void handleNotification(Notification notif, Object obj){
	    try{
	        // Only timer notifications that carry a DataPoint handback start a connection.
	        // handleNotification cannot throw checked exceptions, so errors are printed and go no
	        // further.
	        if(notif instanceof TimerNotification && obj instanceof DataPoint){
	            List deviceList = ((DataPoint)obj).getDeviceList();
		        AICConnectionAttributes attr = new AICConnectionAttributes(_deviceType);
		        
		        StringBuilder destination = new StringBuilder("en://").append(
		        		InetAddress.getLocalHost().getHostAddress());
	        	// The destination is built as in fetchDataPointValue, so timer-driven and forced
	        	// fetches report to the same path.
	        	if(getUserApplicationPath().endsWith("/")){
	        		if(getUserApplicationPath().startsWith("/"))
	        			destination.append(getUserApplicationPath());
	        		else
	        			destination.append("/"+getUserApplicationPath());
	        	}
	        	else{
	        		if(getUserApplicationPath().startsWith("/"))
	        			destination.append(getUserApplicationPath()+"/");
	        		else
	        			destination.append("/"+getUserApplicationPath()+"/");
	        	}            	
	        	attr.setDestinationPath(destination.toString());
				attr.setAlreadyInProgressAction(0);	
				GeneralSchedulingPolicy policy = new GeneralSchedulingPolicy(deviceList, MAX_AIC_THREADS, MAX_AIC_TIME_INTERVAL);
				attr.setSchedulingPolicy(policy);
				attr.setConnectionMechanism(new MTConnectionMechanism());
				attr.setSuccessCallback(policy);
				attr.setFailureCallback(policy);
				_embrServer.connect(deviceList, attr);
	        }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}

	
	/*
	 * Gets the MBean names matching "Monitor:name=datapoints" and returns them in a SET 
	 * @return Set of Object names
	 */
	private Set getAllMBeanObjectNames() throws MonitorException{
	    try{
	        return _server.queryNames(new ObjectName("Monitor:name=datapoints"), null);
	    }catch(Exception e){
	        throw new MonitorException(e.toString());
	    }
	}
	
	/*
	 * Logs all the DataPoints
	 * @param name object name under which DataPoints are placed
	 */
	private void printDataPoints(ObjectName name){
	    try{ 
	    Log.log(this, "**********printing current DataPoints: ***********");
        ModelMBeanInfo info = (ModelMBeanInfo) _server.getMBeanInfo(name);
	    Descriptor desc[] = info.getDescriptors("attribute");
	    Log.log(this, "Total number of Attributes: "+desc.length);
	    for(int k=0 ; k<desc.length ; k++){
	        Log.log(this, "Attribute: " + desc[k].getFieldValue("name") + " value: " + desc[k].getFieldValue("value"));
	    }
	    Log.log(this, "*******end DataPoint list********");
	       }catch(Exception e){}
	}
	
    /*
     * Logs the meta info of a DataPoint
     * @param name object name under which DataPoint is placed
     * @param parameter Name of the attribute of DataPoint
     */
    private void printDataPoint(ObjectName name, String parameter) throws MonitorException{
	    Log.log(this, "**********printing DataPoint: " + parameter + ":***********");
        try{
	    ModelMBeanInfo info = (ModelMBeanInfo) _server.getMBeanInfo(name);
	    MBeanAttributeInfo infos[] = info.getAttributes();
	    Log.log(this, "Currently number of Attributes are " + infos.length);
	    Log.log(this, "AttributeInfo string " + info.getAttribute(parameter).toString());
	    }catch(Exception e){
	        throw new MonitorException(e.toString());
	    }
	}
	
	/*
	 *Main for standalone testing. 
	 * 	
	 */
	public static void main(String[] args){
	    // Standalone run: two plain DataPoints, then a pass-through filter on the second one that
	    // defines "PTFilteredDP".
	    try{
	        MBeanServerFactory.createMBeanServer();
	        Monitor monitor = new Monitor("monitor");
	        monitor.addDataPoint("DataPointName", String.class.getName(), DATAPOINT_SYNC);
	        monitor.addDataPoint(new DataPoint("TestDP2", String.class.getName(), DATAPOINT_SYNC));
	        monitor.addFilter("TestDP2", new PassThroughFilter("Sample Passthrough Filter", "PTFilteredDP"), EVENT_TYPE_POSITIVE);
	       }catch(Exception e){
	        e.printStackTrace();
	    }
	}
}
