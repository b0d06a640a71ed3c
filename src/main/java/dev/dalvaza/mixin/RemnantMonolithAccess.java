/*
 * Invokes the boss goal's private spike-line spawner from outside the goal; arguments go in the x,
 * z, y, yaw, delay order this invoker declares.
 */
package dev.dalvaza.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "com.github.L_Ender.cataclysm.entity.InternalAnimationMonster."
        + "IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity$RemnantMonolithAttackGoal",
        remap = false)
public interface RemnantMonolithAccess
{
    @Invoker("spawnSpikeLine")
    void confluxRemnant$stele(double x, double z, double y, float yaw, int delay);
}
