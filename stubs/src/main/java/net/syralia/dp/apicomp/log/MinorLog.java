/* Stand-in for the host server (the "dp" platform): the MINOR level of a server log message. */
package net.syralia.dp.apicomp.log;

public class MinorLog {
    private final Object source;

    public MinorLog(Object source) {
        this.source = source;
    }

    public String toString() {
        return "MINOR " + source.getClass().getSimpleName();
    }
}
