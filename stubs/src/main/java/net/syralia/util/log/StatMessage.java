/* Stand-in for the host server (the "dp" platform): a statistics message. */
package net.syralia.util.log;

public class StatMessage {
}
