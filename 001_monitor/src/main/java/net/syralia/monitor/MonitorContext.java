/*
 * Declares removal of a named data point, either plain or filtered.
 */
package net.syralia.monitor;

public interface MonitorContext {
   void removeDataPoint(String dataPointName) throws MonitorException;
   void removeFilteredDataPoint(String dataPointName) throws MonitorException;
}
