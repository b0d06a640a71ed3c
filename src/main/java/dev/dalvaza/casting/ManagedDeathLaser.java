/*
 * Declares a managed flag getter and setter, plus an advance setter.
 */
package dev.dalvaza.casting;

public interface ManagedDeathLaser {
    boolean confluxHarbinger$managed();

    void confluxHarbinger$managed(boolean managed);

    void confluxHarbinger$advance(boolean advance);
}
