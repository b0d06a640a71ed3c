// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Ignis' flame explosion; hurts and throws back what is in range and may light fires.
package com.github.L_Ender.cataclysm.util.CustomExplosion;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Damages and pushes entities, then may set fires, all inside explode; unlike vanilla Explosion it
 * collects no blocks to break, and its knockback skips the exposure factor, so walls do not lessen
 * the push.
 */
public class IgnisExplosion extends Explosion {
    private final ExplosionDamageCalculator calculator;
    private final boolean fire;

    public IgnisExplosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y,
            double z, float radius, boolean fire, Explosion.BlockInteraction interaction) {
        super(level, source, damageSource, calculator, x, y, z, radius, fire, interaction);
        this.calculator = calculator == null ? new ExplosionDamageCalculator() : calculator;
        this.fire = fire;
    }

    /** Hurts every entity within twice the radius by the calculator's amount and pushes it away; then, if fiery, sets fires around. */
    @Override
    public void explode() {
        Level level = level();
        Vec3 center = center();
        float diameter = radius() * 2.0F;
        for (Entity entity : level.getEntities(getDirectSourceEntity(), new AABB(center, center).inflate(diameter + 1.0))) {
            double dist = Math.sqrt(entity.distanceToSqr(center)) / diameter;
            if (dist > 1.0 || !calculator.shouldDamageEntity(this, entity)) continue;
            entity.hurt(getDamageSource(), calculator.getEntityDamageAmount(this, entity));
            getHitEntities().add(entity);
            Vec3 away = entity.position().subtract(center);
            if (away.lengthSqr() > 0.0) {
                entity.setDeltaMovement(entity.getDeltaMovement().add(away.normalize().scale((1.0 - dist) * calculator.getKnockbackMultiplier(entity))));
            }
        }
        if (!fire || level.isClientSide) return;
        int r = (int) Math.ceil(radius());
        BlockPos origin = BlockPos.containing(center);
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-r, -r, -r), origin.offset(r, r, r))) {
            if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid()) {
                level.setBlockAndUpdate(pos.immutable(), Blocks.FIRE.defaultBlockState());
            }
        }
    }
}
