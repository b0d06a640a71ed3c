/*
 * Flag that cloud sets on spawned children and rejectDamage reads.
 */
package dev.dalvaza.casting;

public interface GuardianChild {
    boolean confluxGuardian$managed();

    void confluxGuardian$managed(boolean managed);
}
