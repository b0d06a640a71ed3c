// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    protected boolean inGround;
    protected int inGroundTime;
    public int shakeTime;
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private ItemStack pickupItemStack;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickup, ItemStack weapon) {
        this(type, level);
        // The weapon argument is ignored here. Minecraft keeps it as the bow or crossbow the arrow
        // was fired from.
        pickupItemStack = pickup.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickup, ItemStack weapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickup, weapon);
        // Pickup stays DISALLOWED even when a player is the owner, while Minecraft makes a
        // player's arrow pickable.
        setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected abstract ItemStack getDefaultPickupItem();

    /** Stuck arrows only count down; flying ones check block and entity hits along their motion, then move, slow and fall unless physics is off. */
    @Override
    public void tick() {
        super.tick();
        if (shakeTime > 0) shakeTime--;
        // A stuck arrow never rechecks its block, so unlike Minecraft it stays in place after that
        // block is broken.
        if (inGround) {
            inGroundTime++;
            if (inGroundTime >= 1200) discard();
            return;
        }
        inGroundTime = 0;
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) hit = entityHit;
        if (hit.getType() != HitResult.Type.MISS && !noPhysics) {
            onHit(hit);
            hasImpulse = true;
        }
        if (isRemoved() || inGround) return;
        motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        updateRotation();
        setDeltaMovement(motion.scale(isInWater() ? 0.6 : 0.99));
        if (!noPhysics) applyGravity();
    }

    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        return ProjectileUtil.getEntityHitResult(level(), this, from, to, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0), this::canHitEntity);
    }

    /** Damages the entity by speed times base damage, then the arrow is gone. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        // A hit here only deals damage. It has none of the knockback, fire, piercing or hurt
        // effects that Minecraft's arrow applies.
        Entity target = result.getEntity();
        int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        if (isCritArrow()) damage += random.nextInt(damage / 2 + 2);
        Entity owner = getOwner();
        if (target.hurt(damageSources().arrow(this, owner == null ? this : owner), damage)) discard();
        else setDeltaMovement(getDeltaMovement().scale(-0.1));
    }

    /** Sticks in the block at the hit point. */
    @Override
    protected void onHitBlock(BlockHitResult result) {
        Vec3 at = result.getLocation();
        Vec3 back = getDeltaMovement().normalize().scale(0.05);
        setPos(at.x - back.x, at.y - back.y, at.z - back.z);
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        shakeTime = 7;
        setCritArrow(false);
    }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    public void setBaseDamage(double damage) { baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }
    public void setCritArrow(boolean crit) { critArrow = crit; }
    public boolean isCritArrow() { return critArrow; }
    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    public boolean isInGround() { return inGround; }
    public void setNoPhysics(boolean noPhysics) { this.noPhysics = noPhysics; }
    public boolean isNoPhysics() { return noPhysics; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Pickup mode and the pickup item are not saved, unlike in Minecraft, so a reloaded arrow
        // keeps its field default of DISALLOWED.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("inGround", inGround);
        tag.putByte("shake", (byte) shakeTime);
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", isCritArrow());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inGround = tag.getBoolean("inGround");
        shakeTime = tag.getByte("shake") & 255;
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        setCritArrow(tag.getBoolean("crit"));
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
