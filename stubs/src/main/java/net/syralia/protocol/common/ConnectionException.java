/* Stand-in for the host server (the "dp" platform): a device connection failed. */
package net.syralia.protocol.common;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
