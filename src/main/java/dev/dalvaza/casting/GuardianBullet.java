/*
 * Declares one query, confluxGuardian$fired, about whether a bullet has fired.
 */
package dev.dalvaza.casting;

public interface GuardianBullet {
    boolean confluxGuardian$fired();
}
