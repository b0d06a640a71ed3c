package dev.dalvaza.casting;

/** Lifetime of a spawned Leviathan area entity. */
public interface LeviathanArea {
    /**
     * Ticks the area entity may live; set before it is spawned.
     */
    int confluxLeviathan$lifetime();

    void confluxLeviathan$lifetime(int ticks);
}
