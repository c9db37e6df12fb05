/* Stand-in for the host server (the "dp" platform): the connection under a session; here always an EDP device connection. */
package net.syralia.dp.apiint;

public class Connection {
    private final Object connection;

    Connection(Object connection) {
        this.connection = connection;
    }

    public Object getConnection() {
        return connection;
    }
}
