/*
 * Exposes a managed-tentacle flag and a getter and setter for a LeviathanTentacles chain.
 */
package dev.dalvaza.casting;

public interface ManagedTidalTentacle {
    boolean confluxLeviathan$managedTentacle();

    void confluxLeviathan$chain(LeviathanTentacles tentacles);

    LeviathanTentacles confluxLeviathan$chain();
}
