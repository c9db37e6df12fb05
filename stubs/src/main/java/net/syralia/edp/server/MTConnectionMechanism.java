/* Stand-in for the host server (the EDP device protocol): the multi-threaded connection mechanism (a choice, with no behaviour of its own here). */
package net.syralia.edp.server;

public class MTConnectionMechanism {
}
