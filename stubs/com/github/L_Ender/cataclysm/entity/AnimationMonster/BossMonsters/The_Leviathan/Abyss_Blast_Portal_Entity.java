// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a portal that opens under a target and fires a beam upward.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Abyss_Blast_Portal_Entity extends Entity {
    private int warmupDelayTicks;
    private boolean sentSpikeEvent;
    /** Ticks the portal stays open once its warm-up is over. */
    private int lifeTicks = 80;
    private int laserdurations = 60;
    private boolean clientSideAttackStarted;
    private float damage;
    private float hpDamage;
    private LivingEntity caster;

    public Abyss_Blast_Portal_Entity(EntityType<? extends Abyss_Blast_Portal_Entity> type, Level level) {
        super(type, level);
    }

    public Abyss_Blast_Portal_Entity(Level level, double x, double y, double z, float yaw, int warmup, float damage, float hpDamage, LivingEntity caster) {
        this(ModEntities.ABYSS_BLAST_PORTAL.get(), level);
        this.warmupDelayTicks = warmup;
        this.damage = damage;
        this.hpDamage = hpDamage;
        this.caster = caster;
        setYRot(yaw * (180F / (float) Math.PI));
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("WarmupDelayTicks");
        lifeTicks = tag.getInt("LifeTicks");
        laserdurations = tag.getInt("Laserdurations");
        damage = tag.getFloat("Damage");
        hpDamage = tag.getFloat("HpDamage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("WarmupDelayTicks", warmupDelayTicks);
        tag.putInt("LifeTicks", lifeTicks);
        tag.putInt("Laserdurations", laserdurations);
        tag.putFloat("Damage", damage);
        tag.putFloat("HpDamage", hpDamage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public LivingEntity getCaster() { return caster; }

    public void setCaster(LivingEntity caster) { this.caster = caster; }

    /** After the warm-up the portal fires its beam once, then closes when its life runs out. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (--warmupDelayTicks < 0) {
            if (!sentSpikeEvent) {
                sentSpikeEvent = true;
                Portal_Abyss_Blast_Entity beam = new Portal_Abyss_Blast_Entity(ModEntities.PORTAL_ABYSS_BLAST.get(), level(), caster,
                        getX(), getY(), getZ(), laserdurations, damage, hpDamage);
                level().addFreshEntity(beam);
            }
            if (--lifeTicks <= 0) discard();
        }
    }
}
