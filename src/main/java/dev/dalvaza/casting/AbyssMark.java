/*
 * Getter and setter pairs that let casting code flag a mark as managed, store its output duration
 * in ticks and record the portal it produced.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;

public interface AbyssMark {
    boolean confluxMark$managed();
    void confluxMark$managed(boolean value);
    int confluxMark$outputTicks();
    void confluxMark$outputTicks(int value);
    Abyss_Blast_Portal_Entity confluxMark$portal();
    void confluxMark$portal(Abyss_Blast_Portal_Entity value);
}
