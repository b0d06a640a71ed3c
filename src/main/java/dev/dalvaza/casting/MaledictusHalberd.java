/*
 * Declares a paired getter and setter for a halberd's managed flag.
 */
package dev.dalvaza.casting;

public interface MaledictusHalberd {
    void confluxMaledictus$managed(boolean managed);

    boolean confluxMaledictus$managed();
}
