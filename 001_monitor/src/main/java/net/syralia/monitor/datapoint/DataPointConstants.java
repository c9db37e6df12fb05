/*
 * Holds the shared integer codes for synchronicity and accessor type, and the name/type string
 * pairs for the built-in data points. DataPoint and its subclasses implement this interface to use
 * the constants unqualified.
 */
package net.syralia.monitor.datapoint;

public interface DataPointConstants {

    // Synchronicity

    public static final int DATAPOINT_SYNC = 0;         // Synchronous Type
    public static final int DATAPOINT_ASYNC = 1;        // Asynchronous Type

    // Accessor Type

    public static final int ACCESSOR_TYPE_AIC = 0;
    /**
     * Accessor-type codes. The subclasses in this package create their accessors with
     * ACCESSOR_TYPE_CIC.
     */
    public static final int ACCESSOR_TYPE_CIC = 1;

    /**
     * Each DP_NAME_ constant pairs with the DP_TYPE_ constant below it, and both go to the
     * DataPoint constructor. The type string is the fully qualified class of the value, e.g.
     * "target-version" holds a java.lang.Integer.
     */
    public static final String DP_NAME_DEVICE_ID = "deviceID";
    public static final String DP_TYPE_DEVICE_ID = "java.lang.String";

    public static final String DP_NAME_TARGET_LIST = "target-list";
    public static final String DP_TYPE_TARGET_LIST = "java.util.List";

    public static final String DP_NAME_TARGET_VERSION = "target-version";
    public static final String DP_TYPE_TARGET_VERSION = "java.lang.Integer";

    public static final String DP_NAME_TARGET_LAST_UPDATED = "target-last-updated";
    public static final String DP_TYPE_TARGET_LAST_UPDATED = "java.util.Date";

    public static final String DP_NAME_TARGET_PENDING_VERSION = "target-pending-version";
    public static final String DP_TYPE_TARGET_PENDING_VERSION = "java.lang.Integer";

    public static final String DP_NAME_LOOP_BACK = "loop-back";
    public static final String DP_TYPE_LOOP_BACK = "java.lang.Boolean";

    public static final String DP_NAME_FACILITIES = "facilities";
    public static final String DP_TYPE_FACILITIES = "java.util.List";

    public static final String DP_NAME_PING_STATUS = "ping-status";
    public static final String DP_TYPE_PING_STATUS = "java.lang.Boolean";

}
