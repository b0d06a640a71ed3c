/*
 * Declares a readiness query and a double-valued acceleration setter.
 */
package dev.dalvaza.casting;

public interface LeviathanOrb {
    boolean confluxLeviathan$blockReady();

    void confluxLeviathan$acceleration(double value);
}
