/* Stand-in for the host server (the "dp" platform): the INFO level of a server log message. */
package net.syralia.dp.apicomp.log;

public class InfoLog {
    private final Object source;

    public InfoLog(Object source) {
        this.source = source;
    }

    public String toString() {
        return "INFO " + source.getClass().getSimpleName();
    }
}
