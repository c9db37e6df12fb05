/* Stand-in for the host server (the "dp" platform): the platform log, printing each message with its level and code. */
package net.syralia.util.log;

public class Log {
    public static void log(Object source, String message) {
        log(source, message, 3, 0);
    }

    public static void log(Object source, String message, int level, int code) {
        System.out.println("[level " + level + ", code " + code + "] " + source.getClass().getSimpleName() + ": " + message);
    }
}
