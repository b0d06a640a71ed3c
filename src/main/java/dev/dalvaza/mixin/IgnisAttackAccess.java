/*
 * Exposes two private attack methods of the Ignis boss entity, bladeFireball and spawnFlameStrike,
 * so other code can call them on an Ignis_Entity cast to this interface.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = Ignis_Entity.class, remap = false)
public interface IgnisAttackAccess {
    /**
     * Invoker parameter types and order must match the target method's descriptor exactly, or the
     * mixin fails to apply.
     */
    @Invoker(value = "bladeFireball", remap = false) void confluxIgnis$blade(float y, float x, float z, int speed);
    @Invoker(value = "spawnFlameStrike", remap = false) void confluxIgnis$flame(double x, double z, double minY, double maxY, float rotation, int duration, int wait, int delay, float radius, boolean soul);
}
