/*
 * Extends LeviathanArea with getter and setter for a child Portal_Abyss_Blast_Entity and a setter
 * for an int beam duration.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Portal_Abyss_Blast_Entity;

public interface LeviathanPortal extends LeviathanArea {
    Portal_Abyss_Blast_Entity confluxLeviathan$child();

    void confluxLeviathan$child(Portal_Abyss_Blast_Entity child);

    void confluxLeviathan$beamDuration(int duration);
}
