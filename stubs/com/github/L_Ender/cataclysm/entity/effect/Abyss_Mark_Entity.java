// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a mark that follows its target and then opens an abyss portal under it.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Abyss_Mark_Entity extends Entity {
    private int lifespan;
    private float damage;
    private float hpDamage;
    private UUID ownerUUID;
    private Entity finalTarget;

    public Abyss_Mark_Entity(EntityType<? extends Abyss_Mark_Entity> type, Level level) {
        super(type, level);
    }

    public Abyss_Mark_Entity(Level level, double x, double y, double z, int lifespan, float damage, float hpDamage, UUID ownerUUID, LivingEntity target) {
        this(ModEntities.ABYSS_MARK.get(), level);
        this.lifespan = lifespan;
        this.damage = damage;
        this.hpDamage = hpDamage;
        this.ownerUUID = ownerUUID;
        this.finalTarget = target;
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        lifespan = tag.getInt("Lifespan");
        damage = tag.getFloat("Damage");
        hpDamage = tag.getFloat("HpDamage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", lifespan);
        tag.putFloat("Damage", damage);
        tag.putFloat("HpDamage", hpDamage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public UUID getOwnerUUID() { return ownerUUID; }

    private LivingEntity owner() {
        return level() instanceof ServerLevel server && ownerUUID != null && server.getEntity(ownerUUID) instanceof LivingEntity living ? living : null;
    }

    /** Follows the target for its lifespan, then opens a portal where the target stands. */
    @Override
    public void tick() {
        super.tick();
        if (finalTarget != null && finalTarget.isAlive()) setPos(finalTarget.getX(), finalTarget.getY(), finalTarget.getZ());
        if (level().isClientSide) return;
        if (--lifespan <= 0) {
            Level level = level();
            level.addFreshEntity(new Abyss_Blast_Portal_Entity(level, getX(), getY(), getZ(), getYRot(), 0, damage, hpDamage, owner()));
            discard();
        }
    }
}
