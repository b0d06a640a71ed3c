package dev.dalvaza.casting;

/** Reads and writes an extra damage augmentation value. */
public interface DamageAugmented {
    /**
     * The getter and setter share one name and differ only by parameter.
     */
    double confluxCataclysm$augmentation();
    void confluxCataclysm$augmentation(double value);
}
