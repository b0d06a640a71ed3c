// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Scylla's storm serpent; after a warm-up it slithers ahead, shocking what it touches.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Storm_Serpent_Entity extends Entity {
    private int warmupDelayTicks;
    private float damage;
    private LivingEntity caster;
    private LivingEntity target;
    private boolean right;
    /** Heading in radians, measured as atan2(z, x). */
    private float heading;
    private final Set<LivingEntity> struck = new HashSet<>();

    public Storm_Serpent_Entity(EntityType<? extends Storm_Serpent_Entity> type, Level level) {
        super(type, level);
    }

    public Storm_Serpent_Entity(Level level, double x, double y, double z, float yaw, int warmup, LivingEntity caster, float damage,
            LivingEntity target, boolean right) {
        this(ModEntities.STORM_SERPENT.get(), level);
        setPos(x, y, z);
        this.heading = yaw;
        this.warmupDelayTicks = warmup;
        this.caster = caster;
        this.damage = damage;
        this.target = target;
        this.right = right;
    }

    public void setCaster(LivingEntity caster) {
        this.caster = caster;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Moves 0.5 a tick, bending a little toward its target (or to its side when it has none), for 60 ticks. */
    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks >= 0) return;
        if (target != null && target.isAlive()) {
            float wanted = (float) Math.atan2(target.getZ() - getZ(), target.getX() - getX());
            float diff = (float) Math.atan2(Math.sin(wanted - heading), Math.cos(wanted - heading));
            heading += Math.max(-0.1F, Math.min(0.1F, diff));
        } else {
            heading += right ? 0.02F : -0.02F;
        }
        setPos(position().add(new Vec3(Math.cos(heading) * 0.5, 0, Math.sin(heading) * 0.5)));
        setYRot(heading * (180F / (float) Math.PI) - 90F);
        if (level().isClientSide) return;
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
            if (living != caster && struck.add(living)) damage(living);
        }
        if (warmupDelayTicks < -60) discard();
    }

    private void damage(LivingEntity target) {
        target.hurt(damageSources().indirectMagic(this, caster), damage);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        damage = tag.getFloat("Damage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Damage", damage);
    }
}
