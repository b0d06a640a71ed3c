// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): an entity's mana pool.
package com.hollingsworth.arsnouveau.api.mana;

public interface IManaCap {
    double getCurrentMana();

    int getMaxMana();

    void setMaxMana(int max);

    /** Sets the mana, kept within 0..max; returns the new amount. */
    double setMana(double mana);

    /** Takes mana away (not below 0); returns what is left. */
    double removeMana(double amount);

    /** Adds mana (not above max); returns the new amount. */
    double addMana(double amount);
}
