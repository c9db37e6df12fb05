/* Stand-in for the host server (the EDP device protocol): told when a facility has received a message. */
package net.syralia.edp.server;

public interface FacilityMessageListener {
    void messageReceived(Facility facility);
}
