// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Leviathan's abyss beam, which hurts what its ray crosses.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Abyss_Blast_Entity extends Entity {
    public static final double RADIUS = 30;
    public LivingEntity caster;
    /** Whether the beam is firing; a beam switched off hurts nothing. */
    public boolean on = true;
    public float renderYaw;
    public float renderPitch;
    public double endPosX, endPosY, endPosZ;
    private float yaw;
    private float pitch;
    private int duration;
    private int casterId = -1;
    private float damage;
    private float hpDamage;

    public Abyss_Blast_Entity(EntityType<? extends Abyss_Blast_Entity> type, Level level) {
        super(type, level);
    }

    public Abyss_Blast_Entity(EntityType<? extends Abyss_Blast_Entity> type, Level level, LivingEntity caster, double x, double y, double z,
            float yaw, float pitch, int duration, float side, float damage, float hpDamage) {
        this(type, level);
        this.caster = caster;
        this.yaw = yaw;
        this.pitch = pitch;
        this.duration = duration;
        this.damage = damage;
        this.hpDamage = hpDamage;
        if (caster != null) casterId = caster.getId();
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        yaw = tag.getFloat("Yaw");
        pitch = tag.getFloat("Pitch");
        duration = tag.getInt("Duration");
        damage = tag.getFloat("Damage");
        hpDamage = tag.getFloat("HpDamage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putInt("Duration", duration);
        tag.putFloat("Damage", damage);
        tag.putFloat("HpDamage", hpDamage);
    }

    /**
     * This stub registers no synced data, so the yaw, pitch, duration and caster id stay as plain
     * fields that reach clients only through this constructor or a saved tag; Cataclysm's beam
     * instead keeps these values in synced entity data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public float getYaw() { return yaw; }

    public void setYaw(float yaw) { this.yaw = yaw; }

    public float getPitch() { return pitch; }

    public void setPitch(float pitch) { this.pitch = pitch; }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }

    public int getCasterID() { return casterId; }

    public void setCasterID(int id) { casterId = id; }

    /** Beams from the caster's head along its facing. */
    private void updateWithHarbinger() {
        if (caster == null) return;
        setPos(caster.getX(), caster.getY() + caster.getBbHeight() * 0.5, caster.getZ());
        yaw = (caster.yHeadRot + 90F) * (float) Math.PI / 180F;
        pitch = -caster.getXRot() * (float) Math.PI / 180F;
    }

    @Override
    public void tick() {
        super.tick();
        if (caster != null && !caster.isAlive()) discard();
        if (caster != null) updateWithHarbinger();
        renderYaw = yaw;
        renderPitch = pitch;
        if (on && tickCount > 20) {
            calculateEndPos();
            Vec3 start = position();
            Vec3 end = new Vec3(endPosX, endPosY, endPosZ);
            for (LivingEntity target : raytraceEntities(start, end)) {
                if (target == caster) continue;
                target.hurt(level().damageSources().indirectMagic(this, caster), damage + target.getMaxHealth() * hpDamage * 0.01F);
            }
            BlockPos hit = BlockPos.containing(end);
            if (!level().getBlockState(hit).isAir()) level().destroyBlock(hit, false);
        }
        if (tickCount > 20 + duration) discard();
    }

    private void calculateEndPos() {
        endPosX = getX() + RADIUS * Math.cos(yaw) * Math.cos(pitch);
        endPosY = getY() + RADIUS * Math.sin(pitch);
        endPosZ = getZ() + RADIUS * Math.sin(yaw) * Math.cos(pitch);
    }

    /** The living entities whose boxes the ray meets before the first block. */
    public List<LivingEntity> raytraceEntities(Vec3 from, Vec3 to) {
        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = block.getType() == HitResult.Type.MISS ? to : block.getLocation();
        endPosX = end.x;
        endPosY = end.y;
        endPosZ = end.z;
        List<LivingEntity> hit = new ArrayList<>();
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(from, end).inflate(1))) {
            if (target.getBoundingBox().inflate(0.5).clip(from, end).isPresent()) hit.add(target);
        }
        return hit;
    }
}
