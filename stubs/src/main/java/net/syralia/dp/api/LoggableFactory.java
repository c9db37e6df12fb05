/* Stand-in for the host server (the "dp" platform): builds loggable messages from statistics messages. */
package net.syralia.dp.api;

import net.syralia.util.log.StatMessage;

public interface LoggableFactory {
    Loggable create(StatMessage message);
}
