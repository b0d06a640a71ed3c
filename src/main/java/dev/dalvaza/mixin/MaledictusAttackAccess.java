/*
 * Exposes Maledictus internals to other code by casting the boss to this interface: a getter for
 * the private combo flag, and invokers for the StrikeWindmillHalberd and StrikeHalberd methods.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = Maledictus_Entity.class, remap = false)
public interface MaledictusAttackAccess {
    @Accessor("combo")
    boolean confluxMaledictus$combo();

    /**
     * The arguments are passed straight to StrikeWindmillHalberd in the same order.
     */
    @Invoker("StrikeWindmillHalberd")
    void confluxMaledictus$spiral(int rotations, int delay, double radius, double height,
                                  double speed, int ticks);

    /**
     * The arguments are passed straight to StrikeHalberd in the same order.
     */
    @Invoker("StrikeHalberd")
    void confluxMaledictus$ring(int count, float spread, float delta, double speed,
                                int delay);
}
