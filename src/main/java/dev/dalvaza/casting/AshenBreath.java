package dev.dalvaza.casting;

/** Execution hooks for Ashen Breath. */
public interface AshenBreath {
    /**
     * Getter and setter for the same lifetime value.
     */
    int confluxRevenant$lifetime();
    void confluxRevenant$lifetime(int lifetime);
    void confluxRevenant$advance(boolean advancing);
}
