/*
 * Accessors that let casting code store an amplification value on a smoke cloud and mark it as
 * managed.
 */
package dev.dalvaza.casting;

public interface HarbingerSmoke {
    float confluxHarbinger$amplification();

    void confluxHarbinger$amplification(float amplification);

    boolean confluxHarbinger$managedSmoke();

    void confluxHarbinger$managedSmoke(boolean managed);
}
