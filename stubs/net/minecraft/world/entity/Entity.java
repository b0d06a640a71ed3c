// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private float bbWidth;
    private float bbHeight;
    public int tickCount;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    public boolean noPhysics;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean verticalCollisionBelow;
    /** Rendered even when its box is off screen. */
    public boolean noCulling;
    public boolean hurtMarked;
    public float fallDistance;
    public int invulnerableTime;
    protected boolean firstTick = true;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private boolean invisible;
    private boolean glowing;
    private int remainingFireTicks;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bbWidth = type.getWidth();
        this.bbHeight = type.getHeight();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected void readAdditionalSaveData(CompoundTag tag) {
    }
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }

    /** NeoForge's per-entity data, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public Component getName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    // ---- ticking

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xRotO = getXRot();
        yRotO = getYRot();
        if (isInLava()) {
            lavaHurt();
            fallDistance *= 0.5F;
        }
        if (isInWater()) clearFire();
        if (remainingFireTicks > 0 && !level.isClientSide) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !isInLava()) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        firstTick = false;
    }

    /** Remembers the position and rotation of the previous tick (done by the level before each tick). */
    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    // ---- position, rotation, box

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getX(double scale) { return position.x + bbWidth * scale; }
    public double getY(double scale) { return position.y + bbHeight * scale; }
    public double getZ(double scale) { return position.z + bbWidth * scale; }
    public double getRandomX(double scale) { return getX((2.0 * random.nextDouble() - 1.0) * scale); }
    public double getRandomY() { return getY(random.nextDouble()); }
    public double getRandomZ(double scale) { return getZ((2.0 * random.nextDouble() - 1.0) * scale); }
    public Vec3 position() { return position; }
    public int getBlockX() { return Mth.floor(position.x); }
    public int getBlockY() { return Mth.floor(position.y); }
    public int getBlockZ() { return Mth.floor(position.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setPosRaw(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    public void absMoveTo(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }
    public void absMoveTo(double x, double y, double z) { setPos(x, y, z); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    protected AABB makeBoundingBox() { return new EntityDimensions(bbWidth, bbHeight, bbHeight * 0.85F, false).makeBoundingBox(position); }

    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB box) { bb = box; }
    public AABB getBoundingBoxForCulling() { return bb; }
    public float getBbWidth() { return bbWidth; }
    public float getBbHeight() { return bbHeight; }
    /**
     * Always STANDING here, unlike Minecraft, where the pose is synced entity data.
     */
    public Pose getPose() { return Pose.STANDING; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    /** Takes the size of getDimensions for the current pose and rebuilds the box. */
    public void refreshDimensions() {
        EntityDimensions dimensions = getDimensions(getPose());
        bbWidth = dimensions.width();
        bbHeight = dimensions.height();
        bb = makeBoundingBox();
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : this.yRot; }
    public void setXRot(float xRot) { this.xRot = Float.isFinite(xRot) ? Mth.clamp(xRot % 360.0F, -90.0F, 90.0F) : this.xRot; }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float rot) {
    }
    public void setYBodyRot(float rot) {
    }
    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yRot : Mth.lerp(partialTick, yRotO, yRot); }
    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? xRot : Mth.lerp(partialTick, xRotO, xRot); }

    public float getEyeHeight() { return bbHeight * 0.85F; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()) + getEyeHeight(), Mth.lerp(partialTick, zo, getZ()));
    }
    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick)); }
    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cy = Mth.cos(yaw), sy = Mth.sin(yaw), cp = Mth.cos(pitch), sp = Mth.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public boolean closerThan(Entity e, double d) { return distanceToSqr(e) < d * d; }

    // ---- motion

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 motion) { setDeltaMovement(deltaMovement.add(motion)); }
    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }
    /**
     * Pushes only this entity, away from other, by 0.05/d scaled again by 1/d with no cap, unlike
     * Minecraft, which pushes both entities and caps that factor at 1; for dx 0.04 and dz 0, d is
     * 0.2 and the push is 0.05 here but 0.01 there.
     */
    public void push(Entity other) {
        double dx = getX() - other.getX(), dz = getZ() - other.getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            push(dx / d * 0.05 / d, 0, dz / d * 0.05 / d);
        }
    }
    public boolean hasImpulse;
    public void markHurt() { hurtMarked = true; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** Moves by delta, stopped by solid blocks unless noPhysics. */
    public void move(MoverType type, Vec3 delta) {
        if (noPhysics) {
            setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
            return;
        }
        List<AABB> boxes = level.getBlockCollisions(bb.expandTowards(delta));
        AABB box = bb;
        double dy = delta.y, dx = delta.x, dz = delta.z;
        for (AABB b : boxes) dy = clipY(b, box, dy);
        box = box.move(0, dy, 0);
        for (AABB b : boxes) dx = clipX(b, box, dx);
        box = box.move(dx, 0, 0);
        for (AABB b : boxes) dz = clipZ(b, box, dz);
        horizontalCollision = dx != delta.x || dz != delta.z;
        verticalCollision = dy != delta.y;
        verticalCollisionBelow = verticalCollision && delta.y < 0;
        onGround = verticalCollisionBelow;
        if (onGround) fallDistance = 0;
        else if (dy < 0) fallDistance -= (float) dy;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(dx != delta.x ? 0 : deltaMovement.x, dy != delta.y ? 0 : deltaMovement.y, dz != delta.z ? 0 : deltaMovement.z);
        }
    }

    private static double clipY(AABB b, AABB e, double d) {
        if (b.maxX <= e.minX || b.minX >= e.maxX || b.maxZ <= e.minZ || b.minZ >= e.maxZ) return d;
        if (d > 0 && b.minY >= e.maxY) return Math.min(d, b.minY - e.maxY);
        if (d < 0 && b.maxY <= e.minY) return Math.max(d, b.maxY - e.minY);
        return d;
    }

    private static double clipX(AABB b, AABB e, double d) {
        if (b.maxY <= e.minY || b.minY >= e.maxY || b.maxZ <= e.minZ || b.minZ >= e.maxZ) return d;
        if (d > 0 && b.minX >= e.maxX) return Math.min(d, b.minX - e.maxX);
        if (d < 0 && b.maxX <= e.minX) return Math.max(d, b.maxX - e.minX);
        return d;
    }

    private static double clipZ(AABB b, AABB e, double d) {
        if (b.maxY <= e.minY || b.minY >= e.maxY || b.maxX <= e.minX || b.minX >= e.maxX) return d;
        if (d > 0 && b.minZ >= e.maxZ) return Math.min(d, b.minZ - e.maxZ);
        if (d < 0 && b.maxZ <= e.minZ) return Math.max(d, b.maxZ - e.minZ);
        return d;
    }

    // ---- removal, damage, state

    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    /**
     * Keeps the first reason but leaves riding links in place, unlike Minecraft, which also ejects
     * passengers and, when destroyed, stops riding.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }
    public void onClientRemoval() {
    }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public boolean isAlive() { return !isRemoved(); }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    /** Removed, invulnerable (except to creative players), or fire damage on a fire-immune entity. */
    public boolean isInvulnerableTo(DamageSource source) {
        // Invulnerability here is bypassed only by creative players, unlike Minecraft, where
        // damage types tagged to bypass it, such as falling out of the world, also get through.
        return isRemoved() || invulnerable && !(source.getEntity() instanceof Player player && player.isCreative()) || fireImmune() && isFireDamage(source);
    }

    protected static boolean isFireDamage(DamageSource source) {
        // A fixed list of four types, unlike Minecraft's is_fire damage type tag, which also holds
        // others such as hot_floor.
        return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA) || source.is(DamageTypes.FIREBALL);
    }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isAttackable() { return true; }
    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public float getPickRadius() { return 0.0F; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { remainingFireTicks = Math.max(remainingFireTicks, ticks); }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isCurrentlyGlowing() { return glowing; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
    /**
     * Always false here; Minecraft reads the crouching flag from synced data.
     */
    public boolean isShiftKeyDown() { return false; }
    /**
     * Always false here, unlike Minecraft, which compares scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }
    public boolean is(Entity other) { return this == other; }
    public void handleEntityEvent(byte id) {
    }
    public void lavaHurt() {
        if (!fireImmune()) {
            igniteForSeconds(15.0F);
            hurt(damageSources().lava(), 4.0F);
        }
    }

    /**
     * Tests only the fluid in the block at the feet position, unlike Minecraft, which tracks water
     * and lava contact of the whole box each tick.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }
    public boolean isInLava() { return level.getFluidState(blockPosition()).is(FluidTags.LAVA); }
    /**
     * Water only, unlike Minecraft, which also counts rain at the entity's position.
     */
    public boolean isInWaterOrRain() { return isInWater(); }
    public BlockState getBlockStateOn() { return level.getBlockState(getOnPos()); }
    public BlockState getInBlockState() { return level.getBlockState(blockPosition()); }
    public FluidState getFluidStateAt() { return level.getFluidState(blockPosition()); }

    public Set<String> getTags() { return tags; }
    /**
     * No cap on the number of tags, unlike Minecraft, which refuses a new tag once 1024 are held.
     */
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    // ---- riding

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    /**
     * The live list, unlike Minecraft's immutable one, so changing it changes riding state;
     * ServerLevel copies it before ticking riders.
     */
    public List<Entity> getPassengers() { return passengers; }
    /**
     * Fails while already riding and allows riding loops, unlike Minecraft, which dismounts first
     * and refuses a vehicle that rides this entity.
     */
    public boolean startRiding(Entity other) {
        if (other == this || vehicle != null) return false;
        vehicle = other;
        other.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    // ---- sound

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    public void playSound(SoundEvent sound) { playSound(sound, 1.0F, 1.0F); }

    // ---- saving

    public boolean shouldBeSaved() {
        return (removalReason == null || removalReason.shouldSave()) && !isPassenger();
    }

    /**
     * Uses X, Y, Z, YRot and XRot keys, matched only by load, unlike Minecraft's Pos and Rotation
     * lists, and saves no motion, fire or flags.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putUUID("UUID", uuid);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        setYRot(tag.getFloat("YRot"));
        setXRot(tag.getFloat("XRot"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + type + "'/" + id + ", x=" + String.format("%.2f, y=%.2f, z=%.2f", getX(), getY(), getZ())
                + (removalReason != null ? ", removed=" + removalReason : "") + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
