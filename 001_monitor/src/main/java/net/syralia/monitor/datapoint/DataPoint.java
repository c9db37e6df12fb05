/*
 * Describes one monitored value: its name, a fully qualified value-type string, whether it is
 * synchronous or asynchronous, an optional filter, a device list and, for synchronous points, the
 * DataPointValueAccessor that produces the value. Synchronicity gates the accessor, because
 * setDataPointValueAccessor refuses while the point is asynchronous. Subclasses that attach an
 * accessor must therefore leave or switch the point to DATAPOINT_SYNC first.
 */
package net.syralia.monitor.datapoint;

import java.io.Serializable;
import java.util.List;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.filter.Filter;

public class DataPoint implements DataPointConstants, Serializable {

    private String _name = null;
    private String _valueType = null;
    private int _syncType = DATAPOINT_SYNC;
    private List _deviceList = null;

    private Filter _filter = null;
    private boolean _filteredDataPoint = false;

    private DataPointValueAccessor _dpValueAccessor = null;

    /**
     * A null name or type is rejected with IllegalArgumentException. An unknown syncType goes
     * through setSynchronicity and fails with MonitorException.
     */
    public DataPoint(String name, String valueType, int syncType)
        throws MonitorException {
        if ((name == null) || (valueType == null)) {
            throw new IllegalArgumentException(
                      "DataPoint name or type cannot be null");
        }

        _name = name;
        _valueType = valueType;
        setSynchronicity(syncType);
    }

    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setValueType(String valueType) {
        _valueType = valueType;
    }

    public String getValueType() {
        return _valueType;
    }

    /**
     * Only DATAPOINT_SYNC (0) and DATAPOINT_ASYNC (1) pass. For example, 2 throws and leaves the
     * previous value in place.
     */
    public void setSynchronicity(int type) throws MonitorException {
        if ((type != DATAPOINT_ASYNC) &&
            (type != DATAPOINT_SYNC)) {
            throw new MonitorException(
                      "Unsupported Synchronicity for the DataPoint");
        }

        _syncType = type;
    }

    public int getSynchronicity() {
        return _syncType;
    }

    /**
     * True only when an accessor is set and it reports a non-null timer schedule, so a point
     * without an accessor is never timer based.
     */
    public boolean isTimerBased() {
        return ((getDataPointValueAccessor() != null) &&
                (getDataPointValueAccessor().getTimerSchedule() != null));
    }

    public void setFilteredDataPointFlag(boolean flag) {
        _filteredDataPoint = flag;
    }

    public boolean isFilteredDataPoint() {
        return _filteredDataPoint;
    }

    public void setFilter(Filter filter) {
        _filter = filter;
    }

    public Filter getFilter() {
        return _filter;
    }

    public void setDataPointValueAccessor(
                DataPointValueAccessor dpValueAccessor) 
	    throws MonitorException {
	// Checked against the current synchronicity, so setSynchronicity(DATAPOINT_SYNC) must come
	// before this call.
	if (_syncType == DATAPOINT_ASYNC) {
            throw new MonitorException(
        	"Cannot set DataPointValueAccessor for Asynchronous DataPoint");

	}

        _dpValueAccessor = dpValueAccessor;
    }

    public DataPointValueAccessor getDataPointValueAccessor() {
        return _dpValueAccessor;
    }

    public void setDeviceList(List deviceList) {
	 _deviceList = deviceList;
    }

    public List getDeviceList() {
	return _deviceList;
    }

    /**
     * Yields e.g. "<class>_DataPoint[ name loop-back\t value type java.lang.Boolean ]".
     * Synchronicity, filter and device list are left out.
     */
    public String toString() {
        StringBuilder strb = new StringBuilder();

        strb.append(getClass().getName()+"_DataPoint[ ");
        strb.append("name "+_name);
        strb.append("\t value type "+_valueType);
        strb.append(" ]");

        return strb.toString();
    }
}
