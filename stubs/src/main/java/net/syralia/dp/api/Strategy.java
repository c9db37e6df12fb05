/* Stand-in for the host server (the "dp" platform): what an application does when one of its devices is connected. */
package net.syralia.dp.api;

public interface Strategy {
    void execute(Context context);
}
