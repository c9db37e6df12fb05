/* Stand-in for the host server (the "dp" platform): a named attribute. */
package net.syralia.dp.attributes;

public interface CustomAttribute {
    String getName();
}
