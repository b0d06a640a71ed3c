// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a tentacle from the Tidal Claws; reaches for its target, hurts it, and is gone.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Tidal_Tentacle_Entity extends Entity {
    private LivingEntity owner;
    private LivingEntity target;
    private float damage = 6.0F;

    public Tidal_Tentacle_Entity(EntityType<? extends Tidal_Tentacle_Entity> type, Level level) {
        super(type, level);
    }

    public Tidal_Tentacle_Entity(Level level, LivingEntity owner, LivingEntity target) {
        this(ModEntities.TIDAL_TENTACLE.get(), level);
        this.owner = owner;
        this.target = target;
        setPos(owner.getX(), owner.getY() + owner.getBbHeight() * 0.5, owner.getZ());
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Reaches 1 block a tick toward the target's middle; gives up after 40 ticks. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (target == null || !target.isAlive() || target.level() != level() || tickCount > 40) {
            discard();
            return;
        }
        Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(position());
        if (to.length() <= 1.0 || getBoundingBox().intersects(target.getBoundingBox())) {
            target.hurt(damageSources().indirectMagic(this, owner), damage);
            discard();
            return;
        }
        setPos(position().add(to.normalize()));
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
