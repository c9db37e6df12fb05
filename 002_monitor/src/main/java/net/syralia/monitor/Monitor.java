/*
 * Collects per-device values for named data points and publishes them as attributes of one JMX
 * model MBean per device, so that filters and actions can react to attribute-change notifications.
 * Core data points live by name in _dataPointTable, and filters and actions are kept in separate
 * tables keyed by data point name. Filtered data points form chains, each filter pointing to a
 * lower filter or, at the first level, to a core data point. Values arrive by polling value
 * accessors from execute and receivedDeviceObjects, from device property callbacks, or from
 * setDataPointValue. Each of these paths writes through setAttribute, which builds the device's
 * resource MBean on its first write. Adding a data point with an AIC accessor schedules a JMX
 * Timer notification; its handler connects to the data point's devices, and adding or removing a
 * core data point unregisters the affected resource MBeans so they are rebuilt with the new
 * attribute set.
 */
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
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.connection.AICConnectionAttributes;
import net.syralia.dp.connection.GeneralSchedulingPolicy;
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
 * This class implements the MonitoringAdapter Strategy. This is the class that
 * contains all the interaction with The Monitoring Framework.
 *
 */
public class Monitor implements NotificationListener, MonitorContext, Strategy, MonitorConstants,
        DataPointConstants, MonitorFacilityConstants, DevicePropertyListener, MCListener {

    /**
     * Table for storing all the filtered data points (FDPs) and their filters
     */
    private Hashtable _filteredDataPointFilterTable = new Hashtable();

    /**
     * Table for storing core data point names and their filters
     */
    private Hashtable _coreDataPointFilterTable = new Hashtable();

    /**
     * Table for storing data points and related action objects
     */
    private Hashtable _coreDataPointActionTable = new Hashtable();

    /**
     * Table for storing timer notification IDs against each of the data point
     * names
     */
    private Hashtable _dataPointNotifIDTable = new Hashtable();

    /**
     * Table for storing all the core data points by their name
     */
    private Hashtable _dataPointTable = new Hashtable();

    /**
     * Table to store DeviceObjects by signature
     */
    private Hashtable _deviceObjectsTable = new Hashtable();

    /** Server that will manage ModelMBeans */
    private MBeanServer _server = null;

    /** Name of the timer MBean */
    private ObjectName _timerMBeanName = null;

    /** The service that will be responsible for firing TimerNotifications */
    private Timer _timer = null;

    /** The filter of the timer listeners, one listener for each timer DataPoint */
    private MonitorClosure _timerFilter = new MonitorClosure();

    /** Instance of the DBP server */
    private Server _embrServer = null;

    /** DBP Application to which this adapter belongs */
    private String _userApplicationPath = null;

    /** Device Type of the Devices that MA will manage */
    private String _deviceType = "http://vendor.example/p/edna-em-c";

    /**
     * Optional hook: when set, it is told about data points created from device objects, and its
     * receivedValue result decides whether a value pushed by a device is stored.
     */
    private MonitorListener _listener;

    /**
     * Constructor to instantiate any variables that needs to be instantiated
     * before all the application specific logic starts or any functionality
     * within other Monitor framework components needs to be overridden etc
     *
     * @param userAppPath - The name of the application
     */
    public Monitor (final String userAppPath) throws MonitorException
    {
        super();

        // The application path goes into every resource MBean name and into the destination path
        // built for device connections, so it has to be present from the start.
        if (userAppPath == null)
            throw new IllegalArgumentException("User Applcation Path cannot be null");

        _userApplicationPath = userAppPath;

        try
        {
            // findMBeanServer(null) returns every MBean server created in this JVM, and the first
            // one is used. A server must therefore exist before construction, as main ensures by
            // calling createMBeanServer first; otherwise _server stays null.
            List servers = MBeanServerFactory.findMBeanServer(null);

            if (servers.size() != 0)
            {
                _server = (MBeanServer) servers.get(0);
            }

            // The timer MBean name is fixed here, but the timer itself is registered under it only
            // when the first data point with an AIC accessor is added.
            _timerMBeanName = new ObjectName("Monitor:service=timer");
        }
        catch (Exception ex)
        {
            // Any failure, including a malformed name, becomes a MonitorException whose message is
            // the original exception's toString.
            throw new MonitorException(ex.toString());
        }
    }

    /**
     * Constructor to instantiate any variables that needs to be instantiated
     * before all the application specific logic starts or any functionality
     * within other Monitor framework components needs to be overridden etc
     *
     * @param userAppPath - The name of the application
     * @param deviceType - This parameter specifies what type of devices that we
     * want MA to manage
     *
     */
    public Monitor (final String userAppPath, final String deviceType)
            throws MonitorException
    {
        // Chaining to the main constructor runs the null check and the server lookup before the
        // device type overrides the default value.
        this(userAppPath);
        _deviceType = deviceType;
    }

    /**
     * Constructor to instantiate any variables that needs to be instantiated
     * before all the application specific logic starts or any functionality
     * within other Monitor framework components needs to be overridden etc
     *
     * @param userAppPath - The name of the application
     * @param server - instance of DBP server under which MA is running
     *
     */
    public Monitor (final String userAppPath, final Server server)
            throws MonitorException
    {
        // Without this, _embrServer stays null until the first execute call takes the server from
        // its context's session.
        this(userAppPath);
        _embrServer = server;
    } // Constructor

    /**
     * Sets the DBP Application to be managed
     *
     * @param userAppPath The userApplicationPath to set.
     */
    public void setUserApplicationPath (final String userAppPath)
    {
        // getResourceMBeanName reads this value on every call, so resource MBeans registered under
        // an earlier path are no longer found by name once the path changes.
        _userApplicationPath = userAppPath;
    }

    /**
     * Gets the DBP Application to be managed
     *
     * @return Returns the userApplicationPath.
     */
    public String getUserApplicationPath ()
    {
        return _userApplicationPath;
    }

    /**
     * Sets the Device Type to be managed
     *
     * @param deviceType The deviceType to set.
     */
    public void setDeviceType (final String deviceType)
    {
        // The device type decides which devices addDataPoint enumerates for a data point with no
        // device list, and it types the connection attributes used for fetching and for
        // timer-driven connections. Device lists that were already built are not recomputed.
        _deviceType = deviceType;
    } // setDeviceType

    /**
     * Gets the Device Type to be managed
     *
     * @return Returns the deviceType.
     */
    public String getDeviceType ()
    {
        return _deviceType;
    } // getDeviceType

    /**
     * Takes effect for data points created and values received after the call; passing null turns
     * the hook off.
     */
    public void setListener (final MonitorListener listener)
    {
        _listener = listener;
    }

    /**
     * This method dispatches all executions made by the DBP Framework.
     *
     * @param The context for each execution call
     */
    public void execute (Context c)
    {
        // fetchDataPointValue and handleNotification connect through _embrServer, so they need
        // either the server constructor or at least one earlier execute to have filled it.
        if (_embrServer == null)
            _embrServer = c.getSession().getServer();
        
        // Asks the MC connector for the device's signature, with this object as the callback. The
        // answer comes back through receivedSignature, which can lead to receivedDeviceObjects and
        // a facility-side collection.
        MC mc = (MC)c.getSession()
                .getConnector(MC.NAME);
        mc.getSignature(this);

        // Passing false polls only the accessors that are not from the facility; facility
        // accessors are polled from receivedDeviceObjects instead.
        collect(c, false);
    } // execute

    /**
     * Walks every core data point that applies to the context's device, reads its accessor when
     * the accessor's facility flag matches fromFacility, and stores any non-null result through
     * setAttribute. A failure on one data point is logged and the loop goes on with the rest. The
     * method is synchronized with the other methods that change the tables, so the iteration does
     * not see concurrent additions or removals.
     */
    private synchronized void collect (Context c, boolean fromFacility)
    {
        // With no core data points there is nothing to collect, and createResourceMBean would
        // register nothing.
        if (_dataPointTable.keySet().size() == 0)
            return;

        // The identifier's string form becomes the id key of the resource MBean name.
        String deviceID = c.getIdentifier().toString();

        Iterator iterator = _dataPointTable.values()
                .iterator();

        while (iterator.hasNext())
        {
            try
            {
                DataPoint dataPoint = (DataPoint) iterator.next();

                // A null or empty device list means the data point applies to every device.
                // Otherwise it is skipped unless the list contains a DeviceMember equal to one
                // built from this identifier, so the test depends on DeviceMember equality.
                if (dataPoint.getDeviceList()
                        != null
                        && dataPoint.getDeviceList()
                                .size() != 0
                        && (dataPoint.getDeviceList()
                                != null && !dataPoint.getDeviceList()
                                .contains(new DeviceMember(c.getIdentifier()
                                        .toString()))))
                    continue;

                DataPointValueAccessor dpValueAccessor = null;

                // Every accessor matches exactly one value of the boolean flag, so each is read in
                // only one of the two collection paths: execute or receivedDeviceObjects.
                if ((dpValueAccessor = dataPoint.getDataPointValueAccessor())
                        != null && fromFacility == dpValueAccessor.isFromFacility())
                {
                    long currentTime = System.currentTimeMillis();

                    // Throttles timer-based CIC reads to at most one per schedule period. Example:
                    // with a period of 60000 ms and a last collection at 100000, a call at 130000
                    // gives 30000 < 60000 and is skipped, while a call at 160000 gives 60000 and
                    // is read.
                    if (dpValueAccessor.getType()
                            == ACCESSOR_TYPE_CIC
                            && dataPoint.isTimerBased()
                            && (currentTime - dpValueAccessor.getCollectionTimeStamp()) < dpValueAccessor.getTimerSchedule()
                                    .getPeriod())
                        continue;

                    // The timestamp is updated before the read, so a read that throws or returns
                    // null still starts a new throttling period.
                    dpValueAccessor.setCollectionTimeStamp();

                    // A null result leaves the MBean attribute as it was.
                    Object result = dpValueAccessor.getValue(c);

                    if (result != null)
                    {
                        // A MonitorException thrown here is caught by the loop's handler and
                        // logged, and it does not stop collection for the other data points.
                        setAttribute(deviceID, dataPoint, result);
                    }
                }
            }
            catch (Exception ex)
            {
                Log.log(this, ex.toString(), 4, 2);
            }
        }
    }

    /**
     * Every stored value goes through here. The method registers the device's resource MBean on
     * first use, then writes the value as the attribute named after the data point. Filters and
     * actions listen on that MBean for changes to exactly that attribute name.
     */
    private synchronized void setAttribute (String deviceID, DataPoint dataPoint, Object value)
            throws MonitorException
    {
        try
        {
            ObjectName resourceMBeanName = getResourceMBeanName(deviceID);

            // The first write for a device builds a MonitorResource that carries the device ID and
            // the DBP server. Its MBean exposes an attribute for every core data point present at
            // that moment.
            if (!_server.isRegistered(resourceMBeanName))
            {
                MonitorResource monitorResource = new MonitorResource();
                monitorResource.setID(deviceID);
                monitorResource.setServer(_embrServer);

                createResourceMBean(resourceMBeanName, monitorResource);
            }

            // The attribute name is the data point name, which must match one of the attribute
            // infos created in createResourceMBean.
            _server.setAttribute(resourceMBeanName,
                    new Attribute(dataPoint.getName(), value));
        }
        catch (Exception ex)
        {
            // Whatever went wrong, whether building the name, registering the MBean or writing the
            // attribute, is reported with the data point's name in the message.
            throw new MonitorException("Unable to set the value of DataPoint "
                    + dataPoint.getName() + ": " + ex.toString());
        }
    }

    /**
     * Builds the per-device resource name from the current application path.
     */
    private ObjectName getResourceMBeanName (String id)
            throws MalformedObjectNameException
    {
        String application = getUserApplicationPath();

        // Example: with path "monitor" and id "dev1" the result is
        // Monitor:name=datapoints,source=monitor,id=dev1. An id or path containing characters that
        // ObjectName treats as special, such as ',' or ':', makes the constructor throw
        // MalformedObjectNameException.
        return new ObjectName("Monitor:name=datapoints,source=" + application + ",id=" + id);
    }

    /**
     * Will create a resource MBean for a device. The ModelMBean
     * will store datapoint values as its attributes. One MBean represents all
     * the datapoints of a device. Attributes within the MBean are the
     * datapoints themselves.
     */
    private void createResourceMBean (ObjectName resourceMBeanName, MonitorResource resource)
            throws Exception
    {
        // Called only from the synchronized setAttribute, so the data point table cannot change
        // while the attribute array is sized and filled.
        MonitorXMBean monitorResourceMBean = new MonitorXMBean();

        // Returns without registering anything when there are no core data points.
        if (_dataPointTable.keySet()
                .size() == 0)
            return;

        // create the array to hold the attributes for the MBean
        ModelMBeanAttributeInfo[] attributeInfos = new ModelMBeanAttributeInfo[2 + _dataPointTable.keySet()
                .size()];

        // The array has two fixed slots, ID and Server, plus one per core data point; with three
        // data points it has five entries. The ID attribute is read and written through the getId
        // and setId operations declared below, and its currencyTimeLimit of -1 marks the cached
        // value as never stale under the model MBean rules.
        Descriptor attributeDescr = new DescriptorSupport();

        attributeDescr.setField("name", "ID");
        attributeDescr.setField("descriptorType", "attribute");
        attributeDescr.setField("displayName", "Resource Identifier");
        // The descriptor's value starts as the resource's device ID, so the attribute can be read
        // before any setter is called.
        attributeDescr.setField("value", resource.getID());
        attributeDescr.setField("default", "ID");
        attributeDescr.setField("currencyTimeLimit", "-1");
        attributeDescr.setField("getMethod", OPERATION_GETID);
        attributeDescr.setField("setMethod", OPERATION_SETID);

        // ID is readable and writable and is not an "is" getter.
        ModelMBeanAttributeInfo attributeInfo = new ModelMBeanAttributeInfo("ID", classForName("java.lang.String")
                .getName(), "Resource ID", true, true, false, attributeDescr);
        attributeInfos[0] = attributeInfo;

        // Server is declared writable but not readable, and it is set through the setServer
        // operation, so the DBP server is pushed to the resource and never exposed.
        attributeDescr = new DescriptorSupport();

        attributeDescr.setField("name", "Server");
        attributeDescr.setField("descriptorType", "attribute");
        attributeDescr.setField("displayName", "Northwind DBP Server");
        attributeDescr.setField("value", "");
        attributeDescr.setField("default", "ID");
        attributeDescr.setField("currencyTimeLimit", "-1");
        attributeDescr.setField("setMethod", OPERATION_SETSERVER);

        attributeInfo = new ModelMBeanAttributeInfo("Server", classForName("net.syralia.dp.api.Server")
                .getName(), "Northwind DBP Server", false, true, false, attributeDescr);
        attributeInfos[1] = attributeInfo;

        // Data point attributes fill the slots after the two fixed ones.
        int infoCount = 2;

        String dpName = null;

        Iterator iterator = _dataPointTable.values()
                .iterator();

        while (iterator.hasNext())
        {
            // Each data point becomes an Object-typed attribute named after it, readable and
            // writable, with no get or set method. Under the standard model MBean rules its value
            // is therefore kept in the descriptor, and with currencyTimeLimit -1 that cached value
            // is never treated as stale.
            DataPoint dp = (DataPoint) iterator.next();

            dpName = dp.getName();

            attributeDescr = new DescriptorSupport();

            attributeDescr.setField("name", dpName);
            attributeDescr.setField("descriptorType", "attribute");
            attributeDescr.setField("displayName", dpName);
            attributeDescr.setField("value", "");
            attributeDescr.setField("default", "DP1");
            attributeDescr.setField("currencyTimeLimit", "-1");

            attributeInfo = new ModelMBeanAttributeInfo(dpName, classForName("java.lang.Object")
                    .getName(), "DataPoint name", true, true, false, attributeDescr);
            // The attribute order follows the table's iteration order. The loop fills exactly the
            // counted slots because the table cannot change during this synchronized call.
            attributeInfos[infoCount++] = attributeInfo;
        }

        Descriptor operationDescr1 = null;
        ModelMBeanOperationInfo operationInfo1 = null;

        // A getter taking the data point name as its single String parameter and returning an
        // Object.
        operationDescr1 = new DescriptorSupport();
        operationDescr1.setField("name", OPERATION_DP_GETVALUE);
        operationDescr1.setField("descriptorType", "operation");
        operationDescr1.setField("role", "getter");
        operationDescr1.setField("lastReturnedValue", "");
        // A currencyTimeLimit of 0 tells the model MBean never to reuse lastReturnedValue, so
        // every invocation reaches the managed resource.
        operationDescr1.setField("currencyTimeLimit", "0");

        MBeanParameterInfo paramInfo = new MBeanParameterInfo("dpName", classForName("java.lang.String")
                .getName(), "DataPoint name as parameter");

        operationInfo1 = new ModelMBeanOperationInfo(OPERATION_DP_GETVALUE, "Fetches DataPoints value", new MBeanParameterInfo[]
                {
                    paramInfo
                }, classForName("java.lang.Object")
                        .getName(), ModelMBeanOperationInfo.ACTION_INFO, operationDescr1);

        Descriptor operationDescr2 = null;
        ModelMBeanOperationInfo operationInfo2 = null;

        // A setter taking the data point name and the new value, with void return and ACTION
        // impact.
        operationDescr2 = new DescriptorSupport();
        operationDescr2.setField("name", OPERATION_DP_SETVALUE);
        operationDescr2.setField("descriptorType", "operation");
        operationDescr2.setField("role", "setter");
        operationDescr2.setField("lastReturnedValue", "");
        operationDescr2.setField("currencyTimeLimit", "0");

        MBeanParameterInfo paramInfo1 = new MBeanParameterInfo("dpName", classForName("java.lang.String")
                .getName(), "DataPoint name as parameter");

        MBeanParameterInfo paramInfo2 = new MBeanParameterInfo("value", classForName("java.lang.Object")
                .getName(), "DataPoint value to be set");

        operationInfo2 = new ModelMBeanOperationInfo(OPERATION_DP_SETVALUE, "Sets DataPoints value", new MBeanParameterInfo[]
                {
                    paramInfo1, paramInfo2
                }, void.class.getName(), ModelMBeanOperationInfo.ACTION, operationDescr2);

        Descriptor operationDescr3 = null;
        ModelMBeanOperationInfo operationInfo3 = null;

        // Same operation name as the first getter but with no parameters, so the two are told
        // apart only by signature.
        operationDescr3 = new DescriptorSupport();
        operationDescr3.setField("name", OPERATION_DP_GETVALUE);
        operationDescr3.setField("descriptorType", "operation");
        operationDescr3.setField("role", "getter");
        operationDescr3.setField("lastReturnedValue", "");
        operationDescr3.setField("currencyTimeLimit", "0");

        operationInfo3 = new ModelMBeanOperationInfo(OPERATION_DP_GETVALUE, "Fetches DataPoints value", null,
                classForName("java.lang.Object")
                        .getName(), ModelMBeanOperationInfo.ACTION_INFO, operationDescr3);

        Descriptor operationDescr4 = null;
        ModelMBeanOperationInfo operationInfo4 = null;

        operationDescr4 = new DescriptorSupport();
        operationDescr4.setField("name", OPERATION_DP_SETVALUE);
        operationDescr4.setField("descriptorType", "operation");
        operationDescr4.setField("role", "setter");
        operationDescr4.setField("lastReturnedValue", "");
        // Unlike the other operations, this single-argument setter carries a currencyTimeLimit of
        // -1.
        operationDescr4.setField("currencyTimeLimit", "-1");

        MBeanParameterInfo paramInfo3 = new MBeanParameterInfo("value", classForName("java.lang.Object")
                .getName(), "DataPoint value as parameter");

        operationInfo4 = new ModelMBeanOperationInfo(OPERATION_DP_SETVALUE, "Sets DataPoints value", new MBeanParameterInfo[]
                {
                    paramInfo3
                }, void.class.getName(), ModelMBeanOperationInfo.ACTION, operationDescr4);

        Descriptor operationDescr5 = null;
        ModelMBeanOperationInfo operationInfo5 = null;

        // The getId operation that the ID attribute's getMethod field points at.
        operationDescr5 = new DescriptorSupport();
        operationDescr5.setField("name", OPERATION_GETID);
        operationDescr5.setField("descriptorType", "operation");
        operationDescr5.setField("role", "getter");
        operationDescr5.setField("lastReturnedValue", "");
        operationDescr5.setField("currencyTimeLimit", "0");

        operationInfo5 = new ModelMBeanOperationInfo(OPERATION_GETID, "Fetches Resource ID value", null,
                classForName("java.lang.String")
                        .getName(), ModelMBeanOperationInfo.ACTION_INFO, operationDescr5);

        Descriptor operationDescr6 = null;
        ModelMBeanOperationInfo operationInfo6 = null;

        // The setId operation named by the ID attribute's setMethod field.
        operationDescr6 = new DescriptorSupport();
        operationDescr6.setField("name", OPERATION_SETID);
        operationDescr6.setField("descriptorType", "operation");
        operationDescr6.setField("role", "setter");
        operationDescr6.setField("lastReturnedValue", "");
        operationDescr6.setField("currencyTimeLimit", "0");

        MBeanParameterInfo paramInfo4 = new MBeanParameterInfo("ID", classForName("java.lang.String")
                .getName(), "ID as a parameter");

        operationInfo6 = new ModelMBeanOperationInfo(OPERATION_SETID, "Sets Resource ID value", new MBeanParameterInfo[]
                {
                    paramInfo4
                }, void.class.getName(), ModelMBeanOperationInfo.ACTION, operationDescr6);

        Descriptor operationDescr7 = null;
        ModelMBeanOperationInfo operationInfo7 = null;

        // The setServer operation named by the Server attribute's setMethod field; it takes a
        // net.syralia.dp.api.Server.
        operationDescr7 = new DescriptorSupport();
        operationDescr7.setField("name", OPERATION_SETSERVER);
        operationDescr7.setField("descriptorType", "operation");
        operationDescr7.setField("role", "setter");
        operationDescr7.setField("lastReturnedValue", "");
        operationDescr7.setField("currencyTimeLimit", "0");

        MBeanParameterInfo paramInfo5 = new MBeanParameterInfo("Server", classForName("net.syralia.dp.api.Server")
                .getName(), "Server as a parameter");

        operationInfo7 = new ModelMBeanOperationInfo(OPERATION_SETSERVER, "Sets Server value", new MBeanParameterInfo[]
                {
                    paramInfo5
                }, void.class.getName(), ModelMBeanOperationInfo.ACTION, operationDescr7);

        // The MBean-level descriptor, which goes into the info only when that info is built here.
        Descriptor mbeanDescr = new DescriptorSupport();

        mbeanDescr.setField("name", "MonitorResource");
        mbeanDescr.setField("descriptorType", "mbean");

        // Info already present on the new MonitorXMBean is kept. Only when getMBeanInfo returns
        // null are the attribute and operation arrays built above used.
        ModelMBeanInfo modelMBeanInfo = (ModelMBeanInfo) monitorResourceMBean.getMBeanInfo();

        if (modelMBeanInfo == null)
        {
            // No constructors and no notifications are declared; the seven operations follow the
            // order in which they were built.
            modelMBeanInfo = new ModelMBeanInfoSupport(classForName("net.syralia.monitor.MonitorXMBean")
                    .getName(), "Resource to be monitored", attributeInfos, null, new ModelMBeanOperationInfo[]
                        {
                            operationInfo1, operationInfo2, operationInfo3, operationInfo4,
                            operationInfo5, operationInfo6, operationInfo7
                        }, null, mbeanDescr);

        }

        // The info has to be set before the managed resource and before registration, because it
        // tells the MBean which operations to route.
        monitorResourceMBean.setModelMBeanInfo(modelMBeanInfo);
        // "ObjectReference" makes the model MBean invoke the declared operations directly on this
        // MonitorResource object.
        monitorResourceMBean.setManagedResource(resource, "ObjectReference");

        // now the mbean can be registered
        _server.registerMBean(monitorResourceMBean, resourceMBeanName);

        // Listeners can only be added to a registered name, so filters and actions for every data
        // point are attached after registration. This is also how listeners come back after
        // addDataPoint or removeDataPoint has unregistered the MBean.
        iterator = _dataPointTable.values()
                .iterator();

        while (iterator.hasNext())
        {
            DataPoint dp = (DataPoint) iterator.next();
            addNotificationListeners(resourceMBeanName, resource.getID(), dp);
        }
    }

    /**
     * For one device MBean and one core data point, registers each of its core filters and each of
     * its actions as a listener. Every registration gets a fresh AttributeChangeNotificationFilter
     * enabled only for the data point's attribute, plus a FilterOutput handback that carries the
     * data point name, the device ID and the value type. That handback is what the listener
     * receives along with each notification.
     */
    private void addNotificationListeners (ObjectName resourceMBeanName, String deviceID, DataPoint dataPoint)
            throws Exception
    {
        String dpName = dataPoint.getName();

        // Null when no filter has been attached to this data point.
        Vector coreFilterList = (Vector) _coreDataPointFilterTable.get(dpName);

        if (coreFilterList != null)
        {
            Filter filter = null;

            for (int i = 0; i < coreFilterList.size(); i++)
            {
                filter = (Filter) coreFilterList.get(i);

                AttributeChangeNotificationFilter attrNotifFilter = new AttributeChangeNotificationFilter();
                attrNotifFilter.enableAttribute(dpName);
                FilterOutput handback = new FilterOutput(dpName, deviceID);
                handback.setOriginalValueType(dataPoint.getValueType());

                // A separate filter and handback object for each registration makes every
                // registration distinct on the MBean server.
                _server.addNotificationListener(resourceMBeanName, filter, attrNotifFilter, handback);
            }
        }

        // Actions are attached in the same way as filters, taken from the action table.
        Vector coreActionsList = (Vector) _coreDataPointActionTable.get(dpName);

        if (coreActionsList != null)
        {
            Action action = null;

            for (int i = 0; i < coreActionsList.size(); i++)
            {
                action = (Action) coreActionsList.get(i);

                AttributeChangeNotificationFilter attrNotifFilter = new AttributeChangeNotificationFilter();
                attrNotifFilter.enableAttribute(dpName);
                FilterOutput handback = new FilterOutput(dpName, deviceID);
                handback.setOriginalValueType(dataPoint.getValueType());

                _server.addNotificationListener(resourceMBeanName, action, attrNotifFilter, handback);
            }
        }
    }

    /**
     * This for adding a data point for the device with this adapter At any time
     * at least one DataPoint has be associated with this adapter inorder to
     * work with the Framework
     *
     * @param The name of the data point to be added
     * @param type of the data point to be added
     * @param access type of the data point to be added
     */
    public void addDataPoint (String dpName, String type, int syncType)
            throws MonitorException
    {
        // Both the name and the value type are required to build the DataPoint.
        if (dpName == null || type == null)
            throw new IllegalArgumentException("Insufficient information for creating DataPoint");

        // Core and filtered data points share one namespace, so a name already used by either is
        // refused. The overload repeats this check under the lock.
        if (_dataPointTable.get(dpName) != null || _filteredDataPointFilterTable.get(dpName) != null)
            throw new MonitorException("Error: DataPoint already exists");

        DataPoint dp = new DataPoint(dpName, type, syncType);

        addDataPoint(dp);
    } // addDataPoint

    /**
     * This for adding a data point for the device with this adapter At any time
     * at least one DataPoint has be associated with this adapter inorder to
     * work with the Framework
     *
     * @param dp The DataPoint to be added
     */
    public synchronized void addDataPoint (DataPoint dp)
            throws MonitorException
    {
        // Registers the data point and prepares its environment: a device list, removal of stale
        // resource MBeans, its own filter, and for AIC accessors a timer schedule.
        String dpName = dp.getName();

        // Rechecked inside the synchronized method because the String overload checks without
        // holding the lock.
        if (_dataPointTable.get(dpName) != null || _filteredDataPointFilterTable.get(dpName) != null)
            throw new MonitorException("Error: DataPoint already exists");

        // The entry is stored first so that the catch block can take it out again if a later step
        // fails.
        _dataPointTable.put(dpName, dp);

        try
        {
            List deviceList = dp.getDeviceList();

            // A missing or empty device list is replaced by every device of _deviceType known to
            // the device manager at this moment. Devices discovered later join through
            // receivedDeviceObjects.
            if (deviceList == null || deviceList.size() == 0)
            {
                deviceList = new ArrayList();

                ServerInfo serverInfo = ServerInfo.getInstance();
                DeviceManager deviceManager = serverInfo.getDeviceManager();
                Iterator i = deviceManager.getDevicesForDeviceType(_deviceType);
                DeviceIdentifier devID = null;

                while (i.hasNext())
                {
                    devID = (DeviceIdentifier) i.next();

                    // Devices are kept as DeviceMember objects built from the identifier's string
                    // form, the same form collect and setDataPointValue compare against.
                    deviceList.add(new DeviceMember(devID.toString()));
                }

                dp.setDeviceList(deviceList);
            }

            String deviceID = null;

            // Resource MBeans of the listed devices are unregistered so that the next setAttribute
            // rebuilds them with an attribute for the new data point. Values cached in the old
            // MBeans are lost, and createResourceMBean reattaches every filter and action.
            for (int i = 0; i < deviceList.size(); i++)
            {
                deviceID = ((DeviceIdentifier) deviceList.get(i)).toString();
                ObjectName resourceMBeanName = getResourceMBeanName(deviceID);

                if (_server.isRegistered(resourceMBeanName))
                    _server.unregisterMBean(resourceMBeanName);
            }

            Vector filters = null;
            Filter filter = null;

            // The data point's own filter is appended to its core filter list. It is not entered
            // in the filtered data point table.
            if ((filter = dp.getFilter()) != null)
            {
                if ((filters = (Vector) _coreDataPointFilterTable.get(dpName)) == null)
                {
                    filters = new Vector();
                    filters.add(filter);
                }
                else
                {
                    filters.add(filter);
                }

                _coreDataPointFilterTable.put(dpName, filters);
            }

            // Only AIC accessors are driven by the JMX timer. CIC accessors are throttled inside
            // collect instead.
            if (dp.getDataPointValueAccessor()
                    != null
                    && dp.getDataPointValueAccessor()
                            .getType() == ACCESSOR_TYPE_AIC)
            {
                // create and start the timer on first use
                if (_timer == null)
                {
                    // The timer is created, registered under the fixed timer name and started only
                    // once; later AIC data points reuse it.
                    _timer = new Timer(); // create the timer
                    _server.registerMBean(_timer, _timerMBeanName); // register to MBeanServer
                    _timer.start(); // start the Timer
                }

                if (dp.getDataPointValueAccessor()
                        .getTimerSchedule()
                        == null)
                {
                    // A data point without a schedule gets a default TimerSchedule, whose start,
                    // period and occurrences feed the timer below.
                    TimerSchedule ts = new TimerSchedule();
                    dp.getDataPointValueAccessor()
                            .setTimerSchedule(ts);
                }

                // Example: for data point "Temp" the type is
                // "embr.timer.Tempdatapoint.notification". The data point object itself goes into
                // the notification's user data, and handleNotification compares that user data
                // with the handback.
                String timerNotifType = "embr.timer." + dp.getName() + "datapoint.notification";

                // now add the timer notification
                Integer id = _timer.addNotification(timerNotifType, "Notification for DataPoint",
                        dp, dp.getDataPointValueAccessor()
                        .getTimerSchedule()
                        .getStartTime(), dp.getDataPointValueAccessor()
                        .getTimerSchedule()
                        .getPeriod(), dp.getDataPointValueAccessor()
                        .getTimerSchedule()
                        .getOccurrences()); // add notification

                // The timer ID is kept so that removeDataPoint can remove this data point's
                // notification.
                _dataPointNotifIDTable.put(dpName, id);
                // Every registration shares this listener and _timerFilter, so each timer
                // notification reaches all of them. The data point given as handback is what lets
                // handleNotification act only on the registration that belongs to the
                // notification.
                _timer.addNotificationListener(this, _timerFilter, dp); // add listener for this MBean
            }
        }
        catch (Exception ex)
        {
            // The stack trace is printed before the exception is wrapped.
            ex.printStackTrace();

            // Taking the entry out lets a later attempt with the same name pass the duplicate
            // check.
            _dataPointTable.remove(dpName);

            throw new MonitorException(ex.toString());
        }
    } // addDataPoint

    /**
     * Sets the value of a DataPoint
     *
     * @param dpName The name of the DataPoint
     * @param value The value to be set
     */
    public void setDataPointValue (Context ctx, String dpName, Object value)
            throws MonitorException
    {
        // The context's device identifier selects the resource MBean and is checked against the
        // device list.
        String id = ctx.getIdentifier()
                .toString();
        DataPoint dp = null;

        // Only core data points can be set this way; filtered names are not in this table.
        if ((dp = (DataPoint) _dataPointTable.get(dpName)) == null)
            throw new MonitorException("Unable to set the value, since " + "DataPoint doesnt exist");

        // The same rule as collect: an empty or missing device list accepts any device, and
        // otherwise the device must be a member.
        if (dp.getDeviceList() != null && dp.getDeviceList()
                .size() != 0 && !dp.getDeviceList()
                        .contains(new DeviceMember(id)))
            throw new MonitorException("Unable to set the value, since DataPoint doesnt support "
                    + "that Device id" + id);

        try
        {
            DataPointValueAccessor valueAccessor = dp.getDataPointValueAccessor();

            // The accessor writes to the device first. If it throws, the catch below is reached
            // and the MBean attribute keeps its old value. Without an accessor, only the attribute
            // changes.
            if (valueAccessor != null)
                valueAccessor.setValue(ctx, value);

            // Storing the value triggers the data point's filters and actions for this device.
            setAttribute(id, dp, value);
        }
        catch (Exception ex)
        {
            // Accessor and MBean failures both arrive here as MonitorException.
            throw new MonitorException("Unable to set the value since, " + ex.toString());
        }
    } // setDataPointValue

    /**
     * Requests the current values of the DataPoint by connecting to the
     * devices in its device list
     *
     * @param dpName The DataPoint whose values need to be fetched
     */
    public void fetchDataPointValue (String dpName)
            throws MonitorException
    {
        // Starts a connection to the data point's devices. The call returns no value; nothing in
        // this method stores a result.
        if (dpName == null)
            throw new IllegalArgumentException("DataPoint name cannot be null");

        DataPoint dp = (DataPoint) _dataPointTable.get(dpName);

        if (dp == null)
            throw new MonitorException("DataPoint doesnt exist " + dpName);

        // The same list drives both the connect call and the scheduling policy.
        List deviceList = dp.getDeviceList();

        AICConnectionAttributes ca = new AICConnectionAttributes(_deviceType);

        try
        {
            StringBuffer destPath = new StringBuffer("en://");
            destPath.append(InetAddress.getLocalHost()
                    .getHostAddress());

            if (getUserApplicationPath().endsWith("/"))
            {
                if (getUserApplicationPath().startsWith("/"))
                    destPath.append(getUserApplicationPath());
                else
                    destPath.append("/" + getUserApplicationPath());
            }
            else
            {
                if (getUserApplicationPath().startsWith("/"))
                    destPath.append(getUserApplicationPath() + "/");
                else
                    destPath.append("/" + getUserApplicationPath() + "/");
            }

            ca.setDestinationPath(destPath.toString());

            ca.setAlreadyInProgressAction(0);

            // The policy spreads the device list across at most MAX_AIC_THREADS within
            // MAX_AIC_TIME_INTERVAL, and the same object also receives the success and failure
            // callbacks.
            GeneralSchedulingPolicy gsp = new GeneralSchedulingPolicy(deviceList, MAX_AIC_THREADS, MAX_AIC_TIME_INTERVAL);
            ca.setSchedulingPolicy(gsp);

            ca.setConnectionMechanism(new MTConnectionMechanism());

            ca.setSuccessCallback(gsp);
            ca.setFailureCallback(gsp);

            // Uses the DBP server set through the constructor or filled by an earlier execute
            // call.
            _embrServer.connect(deviceList, ca);
        }
        catch (ConnectionException ex)
        {
            // A ConnectionException keeps its own text, while any other failure gets a prefix that
            // names the data point.
            throw new MonitorException(ex.toString());
        }
        catch (Exception e)
        {
            throw new MonitorException("Unable to fetch the value of DataPoint " + dpName + ": " + e.toString());
        }
    } // fetchDataPointValue

    /**
     * Retrieves the current value associated with the DataPoint from its
     * value accessor.
     *
     * @param ctx Context for which the values need to be fetched
     * @param dpName The DataPoint whose values need to be fetched
     */
    public Object getDataPointValue (Context ctx, String dpName)
            throws MonitorException
    {
        // Reads straight from the accessor and skips the value cached in the MBean; the device
        // list is not checked here.
        DataPoint dp = null;
        DataPointValueAccessor valueAccessor = null;

        if ((dp = (DataPoint) _dataPointTable.get(dpName)) == null)
            throw new MonitorException("DataPoint not registered with the Framework");

        // Asynchronous data points only deliver values through collection or callbacks, so a
        // direct read is refused.
        if (dp.getSynchronicity() == DATAPOINT_ASYNC)
            throw new MonitorException("Cannot get value of Asynchronous DataPoint");

        valueAccessor = dp.getDataPointValueAccessor();

        // Returns null when the data point has no accessor.
        if (valueAccessor != null)
            return valueAccessor.getValue(ctx);

        return null;
    } // getDataPointValue

    /**
     * Removes the named DataPoint from the Record Table
     *
     * @param dpName The DataPoint that needs to be removed
     */
    public synchronized void removeDataPoint (String dpName)
            throws MonitorException
    {
        // Handles both kinds of name. A core data point is looked up first, then a filtered one,
        // and a name found in neither table changes nothing.
        if (dpName == null)
            throw new IllegalArgumentException("Cannot remove a null DataPoint");

        try
        {
            DataPoint dp = (DataPoint) _dataPointTable.get(dpName);

            if (dp != null)
            {
                // Only data points with an AIC accessor have a timer ID, so only they need timer
                // cleanup.
                if (_dataPointNotifIDTable.get(dpName) != null)
                {
                    Integer id = (Integer) _dataPointNotifIDTable.remove(dpName);

                    // a notification whose occurrences have all been sent has left the timer already
                    if (_timer.getNotificationType(id) != null)
                        _timer.removeNotification(id);

                    // Removes just the registration whose handback is this data point; the other
                    // data points' timer listeners stay.
                    _timer.removeNotificationListener(this, _timerFilter, dp);
                }

                // Each core filter of the data point is told to remove itself.
                Vector filters = (Vector) _coreDataPointFilterTable.get(dpName);

                if (filters != null)
                {
                    for (int i = 0; i < filters.size(); i++)
                    {
                        Filter filter = (Filter) filters.elementAt(i);
                        filter.remove();
                    }
                }

                // Unregistering the device MBeans lets the next write rebuild them without this
                // attribute. createResourceMBean attaches the remaining data points' listeners
                // again at that point.
                List deviceList = dp.getDeviceList();

                if (deviceList != null)
                {
                    for (int i = 0; i < deviceList.size(); i++)
                    {
                        String deviceID = ((DeviceIdentifier) deviceList.get(i)).toString();
                        ObjectName resourceMBeanName = getResourceMBeanName(deviceID);

                        if (_server.isRegistered(resourceMBeanName))
                        {
                            // A per-MBean catch means that an MBean disappearing between the check
                            // and the call does not stop the loop.
                            try
                            {
                                _server.unregisterMBean(resourceMBeanName);
                            }
                            catch (InstanceNotFoundException e)
                            {
                                // unregistered meanwhile; go on with the others
                            }
                        }
                    }
                }

                // The tables are cleaned last, so a failure above leaves the data point still
                // registered.
                _coreDataPointFilterTable.remove(dpName);
                _dataPointTable.remove(dpName);
            }
            else
            {
                // A filtered data point is removed through its filter, recorded under the filter's
                // output name.
                if (_filteredDataPointFilterTable.get(dpName) != null)
                {
                    Filter filter = (Filter) _filteredDataPointFilterTable.get(dpName);

                    // Dropping the name first frees it for reuse even if a later step throws.
                    _filteredDataPointFilterTable.remove(dpName);

                    //remove references it makes to the lower filter
                    Filter lowerFilter = filter.getLowerFilter();

                    // A filter with a lower filter is a chained filter. It may have been added as
                    // either a positive or a negative listener, so both registrations are removed.
                    if (lowerFilter != null)
                    {
                        lowerFilter.removePositiveNotificationListener(filter);
                        lowerFilter.removeNegativeNotificationListener(filter);
                    }
                    else
                    {
                        // A first-level filter hangs off a core data point. It is taken out of
                        // that data point's filter list, so rebuilt MBeans no longer get it, and
                        // it is removed from every registered device MBean.
                        Vector filters = (Vector) _coreDataPointFilterTable.get(filter.getBaseDataPointName());

                        if (filters != null)
                            filters.remove(filter);

                        // If the base data point has already been removed, its device list is null
                        // and the MBean loop is skipped.
                        dp = (DataPoint) _dataPointTable.get(filter.getBaseDataPointName());

                        List deviceList = dp == null ? null : dp.getDeviceList();

                        if (deviceList != null)
                        {
                            for (int i = 0; i < deviceList.size(); i++)
                            {
                                String deviceID = ((DeviceIdentifier) deviceList.get(i)).toString();
                                ObjectName resourceMBeanName = getResourceMBeanName(deviceID);

                                if (_server.isRegistered(resourceMBeanName))
                                {
                                    try
                                    {
                                        // Without a filter and handback, this removes every
                                        // registration of this filter on the MBean.
                                        _server.removeNotificationListener(resourceMBeanName, filter);
                                    }
                                    catch (InstanceNotFoundException e)
                                    {
                                        // unregistered meanwhile; go on with the others
                                    }
                                }
                            }
                        }
                    }

                    // The filter's own cleanup runs only after it has been detached from its
                    // source.
                    filter.remove();
                }
            }
        }
        catch (InstanceNotFoundException e)
        {
        }
        catch (Exception ex)
        {
            // An InstanceNotFoundException outside the inner loops is swallowed above; any other
            // failure becomes a MonitorException.
            throw new MonitorException(ex.toString());
        }
    } // removeDataPoint

    /**
     * Gets a list of all the DataPoints associated with the Provider
     * Information is returned for both core and filtered DataPoints. Only
     * the DataPoint names are returned.
     */
    public synchronized List getDataPointNames ()
    {
        // Core names come first, then filtered names. Within each group the order is the
        // Hashtable's iteration order, not insertion order.
        List attrs = new ArrayList();

        try
        {
            Iterator iterator = _dataPointTable.keySet()
                    .iterator();

            while (iterator.hasNext())
            {
                attrs.add(iterator.next());
            }

            iterator = _filteredDataPointFilterTable.keySet()
                    .iterator();

            while (iterator.hasNext())
            {
                attrs.add(iterator.next());
            }

            return attrs;
        }
        catch (Exception ex)
        {
            // Any failure while copying returns null rather than a partial list.
            return null;
        }
    }

    /**
     * Snapshot of each core data point's accessor by name, meant to be passed back to
     * setDataPointCollectionInfo. Filtered data points are not included, and accessors may be
     * null.
     */
    public Map getDataPointCollectionInfo ()
    {
        int coreDPs = _dataPointTable.size();

        // Sized to the number of core data points, one entry each.
        HashMap valueAccessorMap = new HashMap(coreDPs);

        Enumeration dataPoints = _dataPointTable.elements();

        while (dataPoints.hasMoreElements())
        {
            DataPoint dp = (DataPoint) dataPoints.nextElement();
            valueAccessorMap.put(dp.getName(), dp.getDataPointValueAccessor());
        }

        return valueAccessorMap;
    }

    /**
     * Installs accessors by data point name. Unknown names and asynchronous data points are
     * skipped, and a MonitorException from one data point is ignored so that the others are still
     * applied.
     */
    public void setDataPointCollectionInfo (final Map valueAccessorMap)
    {
        // A null or empty map changes nothing.
        if (valueAccessorMap == null || valueAccessorMap.size() == 0)
            return;

        DataPoint dp;
        Iterator dpNames = valueAccessorMap.keySet()
                .iterator();

        while (dpNames.hasNext())
        {
            try
            {
                // Keys must be Strings. Any other key type throws a ClassCastException, which the
                // MonitorException handler does not catch.
                String dpName = (String) dpNames.next();

                dp = (DataPoint) _dataPointTable.get(dpName);

                // only synchronous DataPoints take a value accessor
                if (dp == null || dp.getSynchronicity() != DATAPOINT_SYNC)
                    continue;

                DataPointValueAccessor valueAccessor = (DataPointValueAccessor) valueAccessorMap.get(dpName);

                // The map's value is installed as it is, null included.
                dp.setDataPointValueAccessor(valueAccessor);
            }
            catch (MonitorException e)
            {
            }
        }
    }

    /**
     * Removes the filter of a filtered DataPoint from the table
     *
     * @param dpName Name of the FDP corresponding to the Filter to be removed
     */
    public void removeFilteredDataPoint (String dpName)
    {
        // Only drops the table entry. Listener registrations and chain links stay in place, unlike
        // removeFilter, which goes through removeDataPoint.
        _filteredDataPointFilterTable.remove(dpName);
    } // removeFilteredDataPoint 

    /**
     * Adds a filter to the Monitoring Framework. This method adds the filter
     * to the system and registers the filter as a NotificationListener to the
     * resource MBeans of the DataPoint's devices.
     *
     * @param dpName DataPoint name to which the filter needs to be added
     * @param filter The Filter implementation to be added
     * @param eventType The eventype - either + -
     */
    public synchronized void addFilter (String dpName, Filter filter, int eventType)
            throws MonitorException
    {
        // Both the base name and the filter are needed; the base may be a core or a filtered data
        // point.
        if (dpName == null || filter == null)
            throw new IllegalArgumentException("Insufficient information to add filter");

        // The filter's output name must be new across the core filter table, the filtered table
        // and the core data point table. For example, "PTFilteredDP" is refused if it already
        // names any of these.
        if (_coreDataPointFilterTable.containsKey(filter.getFilteredDPName())
                || _filteredDataPointFilterTable.containsKey(filter.getFilteredDPName())
                || _dataPointTable.get(filter.getFilteredDPName())
                != null)
        {
            throw new MonitorException("Error adding a filter");
        }

        // A core base is attached directly to the device MBeans, a filtered base is handed to the
        // chaining overload, and any other name is an error.
        DataPoint dp = (DataPoint) _dataPointTable.get(dpName);
        Vector filters = null;

        if (dp != null)
        {
            try
            {
                // The filter is appended so that device MBeans created later also get it, through
                // createResourceMBean.
                if ((filters = (Vector) _coreDataPointFilterTable.get(dpName)) == null)
                {
                    filters = new Vector();
                    filters.add(filter);
                }
                else
                {
                    filters.add(filter);
                }

                _coreDataPointFilterTable.put(dpName, filters);

                // Only MBeans that already exist receive the listener now; MBeans built later get
                // it from the filter table.
                List deviceList = dp.getDeviceList();

                if (deviceList != null)
                {
                    for (int i = 0; i < deviceList.size(); i++)
                    {
                        String deviceID = ((DeviceIdentifier) deviceList.get(i)).toString();
                        ObjectName resourceMBeanName = getResourceMBeanName(deviceID);

                        if (_server.isRegistered(resourceMBeanName))
                        {
                            // Only an MBean that exposes an attribute with this name gets the
                            // listener.
                            ModelMBeanInfo modelMBeanInfo = (ModelMBeanInfo) _server.getMBeanInfo(resourceMBeanName);
                            ModelMBeanAttributeInfo attributeInfo = modelMBeanInfo.getAttribute(dpName);

                            if (attributeInfo != null && attributeInfo.getName()
                                    .equalsIgnoreCase(dpName))
                            {
                                AttributeChangeNotificationFilter attrNotifFilter = new AttributeChangeNotificationFilter();
                                attrNotifFilter.enableAttribute(dpName);
                                FilterOutput handback = new FilterOutput(dpName, deviceID);
                                handback.setOriginalValueType(dp.getValueType());

                                _server.addNotificationListener(resourceMBeanName, filter, attrNotifFilter, handback);
                            }
                        }
                    }
                }

                // The filter is recorded under its output name. A null lower filter marks it as
                // first level, which removeDataPoint uses to choose how to detach it.
                _filteredDataPointFilterTable.put(filter.getFilteredDPName(), filter);
                filter.setLowerFilter(null);
                filter.setMonitorContext(this);
                // The base name lets removeDataPoint find the filter list and the device MBeans,
                // and chained filters inherit it.
                filter.setBaseDataPointName(dpName);
            }
            catch (Exception ex)
            {
                // On failure the filter is taken back out of the core list, so later MBean
                // rebuilds do not attach it.
                try
                {
                    filters = (Vector) _coreDataPointFilterTable.get(dpName);

                    if (filters != null)
                        filters.remove(filter);
                }
                catch (Exception ignore)
                {
                }

                throw new MonitorException(ex.toString());
            }
        }
        else if (_filteredDataPointFilterTable.get(dpName) != null)
        {
            Filter lowerFilter = (Filter) _filteredDataPointFilterTable.get(dpName);
            // eventType is used only on this chained path. A filter on a core data point listens
            // to every attribute change.
            addFilter(lowerFilter, filter, eventType);
        }
        else
        {
            throw new MonitorException("DataPoint on which the Filter is to be added, doesnt exist");
        }
    } // addFilter

    /**
     * Adds a filter on top of an already added filter. The upper filter is
     * registered as a positive or negative listener of the lower filter.
     * @param lowerFilter lower level filter that has been added already
     * @param upperFilter upper filter that needs to be added
     * @param eventType The eventype - either + -
     */
    public synchronized void addFilter (Filter lowerFilter, Filter upperFilter, int eventType)
            throws MonitorException
    {
        // Stacks upperFilter on a filter that is already registered, so its input is the lower
        // filter's positive or negative output rather than an MBean attribute.
        if (lowerFilter == null || upperFilter == null)
            throw new IllegalArgumentException("Insufficient information to add filter");

        // The same namespace rule as the other overload: the upper filter's output name must be
        // unused.
        if (_coreDataPointFilterTable.containsKey(upperFilter.getFilteredDPName())
                || _filteredDataPointFilterTable.containsKey(upperFilter.getFilteredDPName())
                || _dataPointTable.get(upperFilter.getFilteredDPName())
                != null)
        {
            throw new MonitorException("Error adding a filter");
        }

        // The lower filter must be registered under its own output name.
        if (!_filteredDataPointFilterTable.containsKey(lowerFilter.getFilteredDPName()))
            throw new MonitorException("Lower Filter doesnt exist");

        // Any eventType other than positive or negative registers no listener, yet the upper
        // filter is still recorded below.
        if (eventType == EVENT_TYPE_POSITIVE)
        {
            lowerFilter.addPositiveNotificationListener(upperFilter,
                    new FilterOutput(upperFilter.getFilteredDPName(), null));
        }
        else if (eventType == EVENT_TYPE_NEGATIVE)
        {
            lowerFilter.addNegativeNotificationListener(upperFilter,
                    new FilterOutput(upperFilter.getFilteredDPName(), null));
        }

        // The base name is inherited, so every filter in a chain points to the core data point.
        // Example: core "Temp", filter A "TempHigh", filter B "TempHighAlarm" on A; B's base is
        // "Temp".
        _filteredDataPointFilterTable.put(upperFilter.getFilteredDPName(), upperFilter);
        upperFilter.setLowerFilter(lowerFilter);
        upperFilter.setMonitorContext(this);
        upperFilter.setBaseDataPointName(lowerFilter.getBaseDataPointName());
    } // addFilter

    /**
     * Removes the filter from the system Also removes the corresponding DataPoint
     * defined by that filter from the DataPoint Table
     *
     * @param filter Filter to be removed
     */
    public void removeFilter (Filter filter)
            throws MonitorException
    {
        // Removes the filter by its output name through the filtered branch of removeDataPoint.
        if (filter == null)
            throw new IllegalArgumentException("Cannot remove null filter");

        removeDataPoint(filter.getFilteredDPName());
    } // removeFilter

    /**
     * Adds an action to a core or filtered DataPoint
     *
     */
    public synchronized void addAction (String dpName, Action action, int eventType)
            throws MonitorException
    {
        // The target may be a core or a filtered data point; the event type matters only for
        // filtered ones.
        if (dpName == null || action == null)
            throw new IllegalArgumentException("Insufficient information to add action");

        // A core data point takes the action as a listener on its device MBeans, while a filtered
        // one hands it to the filter-based overload.
        DataPoint dp = (DataPoint) _dataPointTable.get(dpName);

        if (dp != null)
        {
            try
            {
                Vector actions = null;

                // The action is appended so that MBeans rebuilt later reattach it in
                // addNotificationListeners.
                if ((actions = (Vector) _coreDataPointActionTable.get(dpName)) == null)
                {
                    actions = new Vector();
                    actions.add(action);
                }
                else
                {
                    actions.add(action);
                }

                _coreDataPointActionTable.put(dpName, actions);
                
                // addDataPoint fills an empty or missing device list, so this list is normally set
                // for data points added through it.
                List deviceList = dp.getDeviceList();

                for (int i = 0; i < deviceList.size(); i++)
                {
                    String deviceID = ((DeviceIdentifier) deviceList.get(i)).toString();
                    ObjectName resourceMBeanName = getResourceMBeanName(deviceID);

                    if (_server.isRegistered(resourceMBeanName))
                    {
                        ModelMBeanInfo modelMBeanInfo = (ModelMBeanInfo) _server.getMBeanInfo(resourceMBeanName);
                        ModelMBeanAttributeInfo attributeInfo = modelMBeanInfo.getAttribute(dpName);

                        // As with filters, only an MBean that exposes this data point's attribute
                        // receives the action.
                        if (attributeInfo != null && attributeInfo.getName()
                                .equalsIgnoreCase(dpName))
                        {

                            AttributeChangeNotificationFilter attrNotifFilter = new AttributeChangeNotificationFilter();
                            attrNotifFilter.enableAttribute(dpName);
                            FilterOutput handback = new FilterOutput(dpName, deviceID);
                            handback.setOriginalValueType(dp.getValueType());

                            _server.addNotificationListener(resourceMBeanName, action, attrNotifFilter, handback);
                        }
                    }
                }

                // removeAction later uses this name to find where the action is attached.
                action.setDataPointName(dpName);
            }
            catch (Exception ex)
            {
                throw new MonitorException(ex.toString());
            }
        }
        else if (_filteredDataPointFilterTable.get(dpName) != null)
        {
            Filter filter = (Filter) _filteredDataPointFilterTable.get(dpName);
            // Actions on filtered data points are not kept in the action table; they exist only as
            // listeners on the filter.
            addAction(filter, action, eventType);
        }
        else
        {
            throw new MonitorException("DataPoint on which Action is being added, doesnt exist");
        }
    } // addAction()

    /**
     * Adds an action based on the notification from the Filter
     *
     * @param filter Filter from which corresponding notification is to be generated
     * @param action Action that needs to be performed
     * @param eventType is the event positive or negative
     */
    public void addAction (Filter filter, Action action, int eventType)
    {
        // Not synchronized, unlike the String overload. The action is attached to the filter's
        // positive or negative output, and its handback carries no device ID.
        String dpName = filter.getFilteredDPName();

        if (filter == null || action == null)
            throw new IllegalArgumentException("Error adding action on the Filter");

        // Any other eventType attaches nothing, but the data point name is still recorded on the
        // action.
        if (eventType == EVENT_TYPE_POSITIVE)
        {
            filter.addPositiveNotificationListener(action, new FilterOutput(dpName, null));
        }
        else if (eventType == EVENT_TYPE_NEGATIVE)
        {
            filter.addNegativeNotificationListener(action, new FilterOutput(dpName, null));
        }

        // The filter's output name becomes the action's data point name, and removeAction relies
        // on it.
        action.setDataPointName(dpName);
    } // addAction()

    /**
     * Removes an Action from the record table
     *
     * @param action The Action to be removed
     */
    public void removeAction (Action action)
            throws MonitorException
    {
        // Detaches an action wherever addAction put it, found through its recorded data point
        // name.
        if (action == null)
            throw new IllegalArgumentException("Cannot remove null action");

        // A name found in neither table means nothing is removed.
        String dpName = action.getDataPointName();

        try
        {
            DataPoint dp = (DataPoint) _dataPointTable.get(dpName);

            if (dp != null)
            {
                List deviceList = dp.getDeviceList();

                // Each device MBean is tried separately, and an MBean where the action is not
                // registered is skipped.
                for (int i = 0; i < deviceList.size(); i++)
                {
                    String deviceID = ((DeviceIdentifier) deviceList.get(i)).toString();
                    ObjectName resourceMBeanName = getResourceMBeanName(deviceID);

                    if (_server.isRegistered(resourceMBeanName))
                    {
                        try
                        {
                            // Without a filter and handback, every registration of this action on
                            // the MBean is removed.
                            _server.removeNotificationListener(resourceMBeanName, action);
                        }
                        catch (ListenerNotFoundException e)
                        {
                            // not on this resource; go on with the others
                        }
                    }
                }

                // Removing the action from the list keeps rebuilt MBeans from reattaching it.
                Vector actions = (Vector) _coreDataPointActionTable.get(action.getDataPointName());

                if (actions != null)
                {
                    actions.remove(action);
                }
            }
            else if (_filteredDataPointFilterTable.get(dpName) != null)
            {
                // It is not recorded which output the action joined, so it is removed from both
                // lists.
                Filter filter = (Filter) _filteredDataPointFilterTable.get(dpName);

                filter.removeNegativeNotificationListener(action);
                filter.removePositiveNotificationListener(action);
            }
        }
        catch (Exception ex)
        {
            throw new MonitorException(ex.toString());
        }
    } // removeAction()

    /**********************************************************************
     *                           Monitor Facility                         *
     **********************************************************************/

    public void receivedSignature (Context context, int signature)
    {
        // Device objects are cached by signature. A miss asks the MC connector for them, and the
        // reply arrives through receivedDeviceObjects; a hit reuses the cached set without asking
        // the device.
        Integer sig = new Integer(signature);

        DeviceObjects dobjs = (DeviceObjects) _deviceObjectsTable.get(sig);

        if (dobjs == null)
        {
            MC mc = (MC)context.getSession()
                    .getConnector(MC.NAME);
            mc.getDeviceObjects(this);
        }
        else
        {
            receivedDeviceObjects(context, dobjs);
        }
    }
    
    public synchronized void receivedDeviceObjects (Context context, DeviceObjects dobjs)
    {
        // The device whose objects these are, in the same DeviceMember form that the device lists
        // hold.
        DeviceMember device = new DeviceMember(context.getIdentifier().toString());
        // Collects only the data points created during this call, for the listener.
        List list = new ArrayList();

        // DeviceObjects are cached by signature. The first DeviceObjects of a
        // signature create DataPoints for their device properties; for a known
        // signature the cached DeviceObjects are handed to the connector.
        // In both cases the device is added to the device list of each
        // DataPoint.
        
        Integer sig = new Integer(dobjs.getSignature());
        // The lookup uses the signature carried by the objects themselves.
        DeviceObjects dobjs2 = (DeviceObjects) _deviceObjectsTable.get(sig);
        
        boolean newType = (dobjs2 == null);

        // The first objects seen for a signature become the shared cached set.
        if (newType)
            _deviceObjectsTable.put(sig, dobjs);
        else
        {
            // For a known signature the cached set replaces the received one and is handed to the
            // connector, so every device with that signature works with the same property objects,
            // whose listener was set when they were first seen.
            dobjs = dobjs2;
            MC mc = (MC)context.getSession()
                    .getConnector(MC.NAME);
            mc.setDeviceObjects(dobjs);
        }

        // Only objects of property type become data points; other objects and null entries are
        // skipped.
        for (int i = 0; i < dobjs.getCount(); i ++)
        {
            DeviceObject obj = dobjs.getObject(i);

            if (obj != null && obj.getType() == TYPE_PROP)
            {
                String name = obj.getName();
                DeviceProperty prop = (DeviceProperty) obj;

                // Property names share the data point namespace, so a property named like an
                // existing data point maps onto it.
                DataPoint dp = (DataPoint) _dataPointTable.get(name);

                if (newType)
                {
                    // A new signature creates a DevicePropertyDataPoint for each unknown property
                    // name. addDataPoint may fill its device list from the device manager and
                    // unregister MBeans, and this object becomes the property's listener, so
                    // getValue, setValue and receivedValue for it come here.
                    if (dp == null)
                    {
                        try
                        {
                            dp = new DevicePropertyDataPoint(prop);
                            addDataPoint(dp);
                            prop.setListener(this);

                            list.add(dp);
                        }

                        catch (MonitorException ex)
                        {
                            // For example, a name already used by a filtered data point makes
                            // addDataPoint throw. The data point is then left null, and the
                            // failure is logged here and again below as not found.
                            dp = null;
                            Log.log(this, "Can't create DataPoint \"" + name + "\"", 4, 2);
                        }
                    }
                    else
                    {
                        Log.log(this, "DataPoint \"" + name
                                + "\" received from device, but already exists", 4, 2);
                    }
                }

                // For both new and known signatures the device joins the data point's list;
                // setDeviceList is called only when the device was not already a member.
                if (dp != null)
                {
                    List deviceList = dp.getDeviceList();
                    if (deviceList == null)
                    {
                        deviceList = new ArrayList();
                    }

                    if (!deviceList.contains(device))
                    {
                        deviceList.add(device);
                        dp.setDeviceList(deviceList);
                    }
                }
                else
                {
                    Log.log(this, "DataPoint \"" + name + "\" received from device, but not found",
                            4, 2);
                }
            }
        }

        // The listener hears only about newly created data points, never about an empty list.
        if (_listener != null && !list.isEmpty())
            _listener.deviceDataPoints(context, list);

        // Facility accessors are read only now, after the device lists include this device, so
        // collect's membership test lets it through.
        collect(context, true);
    }

    /**********************************************************************
     *                         DevicePropertyListener                     *
     **********************************************************************/

    public Object getValue (DeviceProperty prop, Context context)
    {
        // Serves a property read from the value cached in the device's MBean. It returns null if
        // the MBean has not been created yet or if the read fails, and a failure is logged.
        String deviceID = context.getIdentifier().toString();

        try
        {
            ObjectName mbeanName = getResourceMBeanName(deviceID);

            if (_server.isRegistered(mbeanName))
                return _server.getAttribute(mbeanName, prop.getName());
        }
        catch (Exception ex)
        {
            Log.log(this, ex.toString(), 4, 2);
        }

        return null;
    }

    /**
     * Stores the value directly in the MBean, bypassing both the accessor and the listener hook.
     */
    public void setValue (DeviceProperty prop, Context context, Object value)
    {
        String deviceID = context.getIdentifier().toString();

        try
        {
            DataPoint dp = (DataPoint) _dataPointTable.get(prop.getName());

            if (dp == null)
            {
                Log.log(this, "DataPoint " + prop.getName() + " received from device doesnt exist");
            }
            else
            {
                setAttribute(deviceID, dp, value);
            }
        }
        catch (Exception ex)
        {
            Log.log(this, ex.toString(), 4, 2);
        }
    }

    /**
     * Handles a value pushed by a device. Unlike setValue, it lets the listener decide whether the
     * value is stored.
     */
    public void receivedValue (DeviceProperty prop, Context context, Object value)
    {
        String deviceID = context.getIdentifier().toString();

        try
        {
            DataPoint dp = (DataPoint) _dataPointTable.get(prop.getName());

            if (dp == null)
            {
                Log.log(this, "DataPoint " + prop.getName() + " received from device doesnt exist");
            }
            else
            {
                boolean process = true;

                // Without a listener every received value is stored; with one, a false result
                // drops the value.
                if (_listener != null)
                    process = _listener.receivedValue(context, dp, value);

                if (process)
                    setAttribute(deviceID, dp, value);
            }
        }
        catch (Exception ex)
        {
            Log.log(this, ex.toString(), 4, 2);
        }
    }

    /**********************************************************************
     *                     NotificationListener overwritten methods       *
     **********************************************************************/

    /**
     * handles the timer notifications
     *
     */
    public void handleNotification (Notification notif, Object handback)
    {
        // Reacts only to timer notifications whose user data is the very data point passed as
        // handback, and then connects to that data point's devices the same way
        // fetchDataPointValue does.
        try
        {
            // each timer DataPoint's listener takes that DataPoint's notifications only
            if (notif instanceof TimerNotification && handback instanceof DataPoint
                    && notif.getUserData() == handback)
            {
                // Each data point's own device list decides which devices are contacted.
                List deviceList = ((DataPoint) handback).getDeviceList();

                AICConnectionAttributes ca = new AICConnectionAttributes(_deviceType);

                StringBuffer destPath = new StringBuffer("en://");
                destPath.append(InetAddress.getLocalHost()
                        .getHostAddress());

                if (getUserApplicationPath().endsWith("/"))
                {
                    if (getUserApplicationPath().startsWith("/"))
                        destPath.append(getUserApplicationPath());
                    else
                        destPath.append("/" + getUserApplicationPath());
                }
                else
                {
                    if (getUserApplicationPath().startsWith("/"))
                        destPath.append(getUserApplicationPath() + "/");
                    else
                        destPath.append("/" + getUserApplicationPath() + "/");
                }

                ca.setDestinationPath(destPath.toString());
                ca.setAlreadyInProgressAction(0);

                // A new policy per notification, which also serves as the connection's success and
                // failure callback.
                GeneralSchedulingPolicy gsp = new GeneralSchedulingPolicy(deviceList, MAX_AIC_THREADS, MAX_AIC_TIME_INTERVAL);
                ca.setSchedulingPolicy(gsp);

                ca.setConnectionMechanism(new MTConnectionMechanism());

                ca.setSuccessCallback(gsp);
                ca.setFailureCallback(gsp);
                // Needs _embrServer to have been set through the constructor or an earlier execute
                // call.
                _embrServer.connect(deviceList, ca);
            }
        }
        catch (Exception ex)
        {
            // Failures are printed and not rethrown, so they do not propagate to the timer that
            // delivered the notification.
            ex.printStackTrace();
        }
    }

    /**********************************************************************
     *                            Private methods                         *
     **********************************************************************/

    private Set getAllMBeanObjectNames ()
            throws MonitorException
    {
        try
        {
            // Returns the names the server matches against this ObjectName, with no query
            // expression; any failure becomes a MonitorException.
            return _server.queryNames(new ObjectName("Monitor:name=datapoints"), null);
        }
        catch (Exception ex)
        {
            throw new MonitorException(ex.toString());
        }
    }

    /**
     * This method is used for debugging purposes only. This method prints out a
     * list of all the attributes associated with the ModelMBean
     */
    private void printDataPoints (ObjectName resourceMBeanName)
    {
        // Lists every attribute descriptor of the MBean with its cached value; any failure is
        // silently ignored.
        try
        {
            Log.log(this, "**********printing current DataPoints: ***********");
            Descriptor[] list = ((ModelMBeanInfo) _server.getMBeanInfo(resourceMBeanName)).getDescriptors("attribute");

            Log.log(this, "Total number of Attributes: " + list.length);

            for (int i = 0; i < list.length; i++)
            {
                Log.log(this, "Attribute: " + list[i].getFieldValue("name") + " value: "
                        + list[i].getFieldValue("value"));
            }

            Log.log(this, "*******end DataPoint list********");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * This method is used for debugging purposes only. This method prints out
     * the particular attribute on the MBean
     */
    private void printDataPoint (ObjectName resourceMBeanName, String dpName)
            throws MonitorException
    {
        // Logs the attribute count and the named attribute's info. Failures become a
        // MonitorException, including a missing attribute, which makes toString fail on null.
        Log.log(this, "**********printing DataPoint: " + dpName + ":***********");

        try
        {
            MBeanAttributeInfo[] list = ((ModelMBeanInfo) _server.getMBeanInfo(resourceMBeanName)).getAttributes();

            Log.log(this, "Currently number of Attributes are " + list.length);
            Log.log(this, "AttributeInfo string "
                    + ((ModelMBeanInfo) _server.getMBeanInfo(resourceMBeanName)).getAttribute(dpName)
                    .toString());
        }
        catch (Exception ex)
        {
            throw new MonitorException(ex.toString());
        }
    }

    public static void main (String[] args)
    {
        try
        {
            // The MBean server must exist before the Monitor is constructed, because the
            // constructor only looks existing servers up.
            MBeanServerFactory.createMBeanServer();

            Monitor monitor = new Monitor("monitor");
            // Because the data point has no device list, addDataPoint fills it from the device
            // manager obtained through ServerInfo.getInstance.
            monitor.addDataPoint("DataPointName", classForName("java.lang.String")
                    .getName(), DATAPOINT_SYNC);

            DataPoint dp = new DataPoint("TestDP2", classForName("java.lang.String")
                    .getName(), DATAPOINT_SYNC);
            // A DataPoint built by the caller goes through the same registration path as the
            // String overload.
            monitor.addDataPoint(dp);

            // The second argument is the filter's output name, which becomes a filtered data point
            // once the filter is added.
            PassThroughFilter ptf = new PassThroughFilter("Sample Passthrough Filter",
                    "PTFilteredDP");

            // TestDP2 is a core data point, so the filter is attached to the device MBeans that
            // already exist; at this point none do, and createResourceMBean attaches it when each
            // MBean is built.
            monitor.addFilter("TestDP2", ptf, EVENT_TYPE_POSITIVE);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so class names can be
     * looked up inline while building MBean metadata without a try block.
     */
    static Class classForName (String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
