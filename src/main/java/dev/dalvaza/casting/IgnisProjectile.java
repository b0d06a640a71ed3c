package dev.dalvaza.casting;

import net.minecraft.world.entity.LivingEntity;

/** Aiming state attached to Cataclysm's Ignis projectiles. */
public interface IgnisProjectile {
    /**
     * create passes a factor of 1.0, while accelerate passes its scaling factor.
     */
    void confluxIgnis$aim(LivingEntity target, double factor);

    boolean confluxIgnis$ready();
}
