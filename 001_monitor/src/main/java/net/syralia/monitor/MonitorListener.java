/*
 * Callbacks for a received data point value and for a device's data point list.
 */
package net.syralia.monitor;

import java.util.List;

import net.syralia.dp.api.Context;
import net.syralia.monitor.datapoint.DataPoint;

public interface MonitorListener {
   boolean receivedValue(Context ctx, DataPoint dp, Object value);
   void deviceDataPoints(Context ctx, List dataPoints);
};
