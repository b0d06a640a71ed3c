// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the plain mana pool behind IManaCap.
package com.hollingsworth.arsnouveau.common.capability;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;

public class ManaCap implements IManaCap {
    private double mana;
    private int maxMana;

    /** A full pool of the given size. */
    public ManaCap(int maxMana) {
        this.maxMana = Math.max(0, maxMana);
        this.mana = this.maxMana;
    }

    @Override public double getCurrentMana() { return mana; }

    @Override public int getMaxMana() { return maxMana; }

    @Override
    public void setMaxMana(int max) {
        maxMana = Math.max(0, max);
        setMana(mana);
    }

    @Override
    public double setMana(double value) {
        mana = Math.max(0, Math.min(maxMana, value));
        return mana;
    }

    @Override public double removeMana(double amount) { return setMana(mana - amount); }

    @Override public double addMana(double amount) { return setMana(mana + amount); }
}
