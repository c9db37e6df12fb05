/* Stand-in for the host server (the "dp" platform): the server logger. */
package net.syralia.dp.api;

public interface Logging {
    void log(String message, Object level);

    void log(Loggable message, Object level);
}
