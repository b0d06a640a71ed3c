// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a sandstorm that circles its caster and buffets what it touches.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Sandstorm_Entity extends Entity {
    private int lifespan = 300;
    private float offset;
    private LivingEntity caster;

    public Sandstorm_Entity(EntityType<? extends Sandstorm_Entity> type, Level level) {
        super(type, level);
    }

    public Sandstorm_Entity(Level level, double x, double y, double z, int lifespan, float offset, LivingEntity caster) {
        this(ModEntities.SANDSTORM.get(), level);
        this.lifespan = lifespan;
        this.offset = offset;
        this.caster = caster;
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        lifespan = tag.getInt("Lifespan");
        offset = tag.getFloat("Offset");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", lifespan);
        tag.putFloat("Offset", offset);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public LivingEntity getCaster() { return caster; }

    public void setCaster(LivingEntity caster) { this.caster = caster; }

    public int getLifespan() { return lifespan; }

    public void setLifespan(int lifespan) { this.lifespan = lifespan; }

    /** Circles the caster at a fixed distance. */
    private void updateMotion() {
        LivingEntity owner = getCaster();
        if (owner == null) return;
        float angle = offset + tickCount * 0.05F;
        Vec3 point = owner.position().add(Mth.cos(angle) * 6, 0, Mth.sin(angle) * 6);
        setDeltaMovement(point.subtract(position()).scale(0.3));
    }

    @Override
    public void tick() {
        super.tick();
        updateMotion();
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (level().isClientSide) return;
        // Buffets only once it has formed: its remaining life has dropped below 295 ticks.
        if (lifespan - tickCount < 295 && tickCount % 10 == 0) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
                if (target == caster) continue;
                target.hurt(level().damageSources().indirectMagic(this, caster), 4.0F);
                target.setDeltaMovement(target.getDeltaMovement().add(0, 0.4, 0));
            }
        }
        if (tickCount >= lifespan) discard();
    }
}
