/* Stand-in for the host server (the EDP device protocol): a message on an EDP facility. */
package net.syralia.edp.common.message;

public interface Message {
    byte[] getData();
}
