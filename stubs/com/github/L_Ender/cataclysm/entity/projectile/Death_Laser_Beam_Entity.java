// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Harbinger's death laser; after 20 ticks of charge it burns along its line.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Death_Laser_Beam_Entity extends Entity {
    public static final double RADIUS = 30;
    private static final EntityDataAccessor<Float> YAW = SynchedEntityData.defineId(Death_Laser_Beam_Entity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> PITCH = SynchedEntityData.defineId(Death_Laser_Beam_Entity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.defineId(Death_Laser_Beam_Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> FIRE = SynchedEntityData.defineId(Death_Laser_Beam_Entity.class, EntityDataSerializers.BOOLEAN);
    public LivingEntity caster;
    /** While false the beam stays but burns nothing. */
    public boolean on = true;
    public float renderYaw;
    public float renderPitch;
    public double endPosX, endPosY, endPosZ;
    private float damage;
    private float hpDamage;

    public Death_Laser_Beam_Entity(EntityType<? extends Death_Laser_Beam_Entity> type, Level level) {
        super(type, level);
    }

    /** Yaw and pitch are in radians; hpDamage is a percentage of the target's max health added to damage. */
    public Death_Laser_Beam_Entity(EntityType<? extends Death_Laser_Beam_Entity> type, Level level, LivingEntity caster, double x, double y,
            double z, float yaw, float pitch, int duration, float damage, float hpDamage) {
        this(type, level);
        this.caster = caster;
        this.damage = damage;
        this.hpDamage = hpDamage;
        setYaw(yaw);
        setPitch(pitch);
        setDuration(duration);
        setPos(x, y, z);
        calculateEndPos();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(YAW, 0F);
        builder.define(PITCH, 0F);
        builder.define(DURATION, 0);
        builder.define(FIRE, false);
    }

    public float getYaw() { return entityData.get(YAW); }
    public void setYaw(float yaw) { entityData.set(YAW, yaw); }
    public float getPitch() { return entityData.get(PITCH); }
    public void setPitch(float pitch) { entityData.set(PITCH, pitch); }
    public int getDuration() { return entityData.get(DURATION); }
    public void setDuration(int duration) { entityData.set(DURATION, duration); }
    public boolean isFire() { return entityData.get(FIRE); }
    public void setFire(boolean fire) { entityData.set(FIRE, fire); }

    /** After 20 ticks of charge: hurts every living entity on the line and breaks (or, when fiery, sets fire at) the block it ends on. */
    @Override
    public void tick() {
        super.tick();
        if (caster != null && !caster.isAlive()) discard();
        if (caster instanceof The_Harbinger_Entity) updateWithHarbinger();
        else if (caster != null) updateWithProwler();
        renderYaw = getYaw();
        renderPitch = getPitch();
        if (tickCount > 20) {
            calculateEndPos();
            if (on && !level().isClientSide) {
                Vec3 from = position();
                Vec3 to = new Vec3(endPosX, endPosY, endPosZ);
                for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1))) {
                    if (living == caster || living.getBoundingBox().inflate(0.3).clip(from, to).isEmpty()) continue;
                    living.hurt(damageSources().indirectMagic(this, caster), damage + living.getMaxHealth() * hpDamage * 0.01F);
                }
                BlockHitResult hit = level().clip(new ClipContext(from, to.add(to.subtract(from).normalize().scale(0.1)),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
                if (hit.getType() == HitResult.Type.BLOCK && tickCount % 10 == 0) {
                    BlockPos pos = hit.getBlockPos();
                    if (!isFire()) level().destroyBlock(pos, false);
                    else if (level().getBlockState(pos.above()).isAir()) level().setBlockAndUpdate(pos.above(), Blocks.FIRE.defaultBlockState());
                }
            }
        }
        if (tickCount > 20 + getDuration()) discard();
    }

    /** The end of the beam: RADIUS blocks along yaw and pitch, cut at the first solid block. */
    private void calculateEndPos() {
        double yaw = getYaw();
        double pitch = getPitch();
        Vec3 from = position();
        Vec3 far = from.add(RADIUS * Math.cos(yaw) * Math.cos(pitch), RADIUS * Math.sin(pitch), RADIUS * Math.sin(yaw) * Math.cos(pitch));
        BlockHitResult hit = level().clip(new ClipContext(from, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = hit.getType() == HitResult.Type.MISS ? far : hit.getLocation();
        endPosX = end.x;
        endPosY = end.y;
        endPosZ = end.z;
    }

    /** Follows the Harbinger's head and aim. */
    private void updateWithHarbinger() {
        setPos(caster.getX(), caster.getEyeY() - 0.2, caster.getZ());
        setYaw((float) Math.toRadians(caster.yHeadRot + 90.0F));
        setPitch((float) Math.toRadians(-caster.getXRot()));
    }

    /** Follows a ground caster from the middle of its body and its aim. */
    private void updateWithProwler() {
        setPos(caster.getX(), caster.getY() + caster.getBbHeight() * 0.5, caster.getZ());
        setYaw((float) Math.toRadians(caster.yHeadRot + 90.0F));
        setPitch((float) Math.toRadians(-caster.getXRot()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        damage = tag.getFloat("Damage");
        hpDamage = tag.getFloat("HpDamage");
        setDuration(tag.getInt("Duration"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Damage", damage);
        tag.putFloat("HpDamage", hpDamage);
        tag.putInt("Duration", getDuration());
    }
}
