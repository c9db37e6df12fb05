package net.syralia.monitor.datapoint;

import java.io.Serializable;
import java.util.List;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.filter.Filter;

/**
 * A named DataPoint with a value type and a synchronicity. Synchronous
 * DataPoints obtain their values through a DataPointValueAccessor.
 */
public class DataPoint implements DataPointConstants, Serializable {
    private String _name = null;
    private String _valueType = null;
    /**
     * Defaults to synchronous; the constructor always overwrites it through setSynchronicity.
     */
    private int _syncType = DATAPOINT_SYNC;
    private List _deviceList = null;
    private Filter _filter = null;
    private boolean _filteredDataPoint = false;
    private DataPointValueAccessor _dpValueAccessor = null;

    /**
     * Constructor with type of value and synchronicity.
     */
    public DataPoint(String name, String type, int syncType)
        throws MonitorException
    {
        // Only the constructor requires a name and a type; setName and setValueType store whatever
        // they are given, null included.
        if (name != null && type != null) {
            this._name = name;
            this._valueType = type;
            // An unknown sync type makes construction fail with MonitorException.
            setSynchronicity(syncType);
        } else {
            throw new IllegalArgumentException(
                "DataPoint name or type cannot be null");
        }
    }

    /**
     * Sets the User defined name of the DataPoint.
     */
    public void setName(String name) {
        this._name = name;
    }

    /**
     * Gets the User defined name of the DataPoint.
     */
    public String getName() {
        return this._name;
    }

    /**
     * Set Value Type. OPTIONAL as this is passed in as part of constructor.
     */
    public void setValueType(String type) {
        this._valueType = type;
    }

    /**
     * Get Value Type.
     */
    public String getValueType() {
        return this._valueType;
    }


    /**
     * Set type of DataPoint Synchronicity. Monitor Supports for Synchronous (0)
     * and Asynchronous (1) types for the DataPoint.
     * @param type Synchronicity type of the DataPoint.
     */
    public void setSynchronicity(int type)  throws MonitorException {
        // Only DATAPOINT_SYNC and DATAPOINT_ASYNC are accepted; on any other value the current
        // type is left unchanged.
        switch (type) {
        case DATAPOINT_SYNC:
        case DATAPOINT_ASYNC:
            this._syncType = type;
            break;
        default:
            throw new MonitorException(
                    "Unsupported Synchronicity for the DataPoint");
        }
    }

    /**
     * Gets the Synchronicity type of the DataPoint.
     * @return type Synchronicity type of the DataPoint.
     */
    public int getSynchronicity() {
        return this._syncType;
    }

    /**
     * returns true if the data point is based on timer else returns false.
     * return boolean true if the data point is based on timer else false 
     *        for all other cases.
     */
    public boolean isTimerBased() {
        // A DataPoint with no accessor is never timer based; otherwise the accessor's timer
        // schedule decides.
        return ((getDataPointValueAccessor() != null) && 
                (getDataPointValueAccessor().getTimerSchedule() != null));
    }

    /**
     * set filteredDataPointFlag so the value can be obtained from DataPoint
     * for Filter processing.
     */
    public void setFilteredDataPointFlag(boolean flag) {
        this._filteredDataPoint = flag;
    }

    /**
     * returns true if needs to be used as DataPoint for Filter Processing.
     */
    public boolean isFilteredDataPoint() {
        return this._filteredDataPoint;
    }

    /**
     * Set Filter to create FilteredDataPoint
     */
    public void setFilter(Filter f) {
        this._filter = f;
    }

    /**
     * Get Filter for FilteredDataPoint
     */
    public Filter getFilter() {
        return this._filter;
    }

    /*
     * The method sets the DataPointValueAccessor for the DataPoint. Not
     * allowed for Asynchronous DataPoints.
     */
    public void setDataPointValueAccessor(DataPointValueAccessor va)
        throws MonitorException {
        // The check uses the current sync type, so a subclass must switch to DATAPOINT_SYNC before
        // attaching an accessor. Switching to asynchronous later does not clear an accessor that
        // is already set, and a null accessor is accepted.
        if (this._syncType == DATAPOINT_ASYNC) {
            throw new MonitorException( 
            "Cannot set DataPointValueAccessor for Asynchronous DataPoint");
        }
        _dpValueAccessor = va;
    }

    /*
     * The method retrieves the DataPointValueAccessor for the DataPoint,
     * used to obtain the value of the DataPoint.
     */
    public DataPointValueAccessor getDataPointValueAccessor() {
        return _dpValueAccessor;
    }

    /**
     * Set the DeviceList for the DataPoint.
     */
    public void setDeviceList(List deviceList) { 
        this._deviceList = deviceList;
    }

    /**
     * Get the DeviceList for the DataPoint.
     */
    public List getDeviceList() { 
        return this._deviceList; 
    }

    /*
     * gives the string representation of the DataPoint in the DataPoint class.
     */
    public String toString() { 
        StringBuffer sb = new StringBuffer();

        // Starts with the runtime class name, e.g. "a.B_DataPoint[ name n\t value type t ]".
        sb.append(this.getClass().getName() + "_DataPoint[ "); 
        sb.append("name " + _name);
        sb.append("\t value type " + _valueType);
        sb.append(" ]");

        return sb.toString();
    }
}
