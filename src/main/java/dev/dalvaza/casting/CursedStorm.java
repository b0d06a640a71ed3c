package dev.dalvaza.casting;

/** Sets the acceleration of a cursed storm. */
public interface CursedStorm {
    /**
     * Sets the acceleration of the storm to v.
     */
    void confluxRemnant$acceleration(double v);
}
