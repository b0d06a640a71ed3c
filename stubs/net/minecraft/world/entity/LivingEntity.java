// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    // keyed by the effect itself, so that any holder of the same effect finds it
    private final Map<MobEffect, MobEffectInstance> activeEffects = new IdentityHashMap<>();
    private final Map<MobEffect, Holder<MobEffect>> effectHolders = new IdentityHashMap<>();
    public float yHeadRot;
    public float yHeadRotO;
    public float yBodyRot;
    public float yBodyRotO;
    public int hurtTime;
    public int hurtDuration = 10;
    public int deathTime;
    protected boolean dead;
    protected float lastHurt;
    private float absorptionAmount;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected boolean jumping;
    public float xxa;
    public float yya;
    public float zza;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Holder<Attribute> a : Attributes.ALL) attributes.put(a, new AttributeInstance(a));
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.value().getDefaultValue() : instance.getValue();
    }
    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.value().getDefaultValue() : instance.getBaseValue();
    }

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) {
        float health = getHealth();
        // Minecraft under NeoForge first posts a heal event that can change or cancel the amount;
        // this stub posts none.
        if (health > 0.0F) setHealth(health + amount);
    }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public float getAbsorptionAmount() { return absorptionAmount; }
    /**
     * This stub only clamps at zero, while Minecraft also caps absorption at the entity's maximum
     * absorption.
     */
    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0.0F, amount); }
    @Override
    public boolean isPickable() { return !isRemoved(); }
    public boolean isAffectedByPotions() { return true; }
    public boolean attackable() { return true; }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }
    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }

    // ---- damage

    /** Posts LivingIncomingDamageEvent (cancel = no damage; its amount is used), then lowers health; health 0 starts death. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (amount <= 0.0F) return false;
        // Unlike Minecraft, no damage type skips this cooldown here.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = hurtDuration;
        }
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        markHurt();
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * This stub applies no armor, resistance or enchantment reduction, which Minecraft applies
     * before absorption.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        float absorbed = Math.min(absorptionAmount, amount);
        setAbsorptionAmount(absorptionAmount - absorbed);
        amount -= absorbed;
        if (amount != 0.0F) setHealth(getHealth() - amount);
    }

    public void die(DamageSource source) {
        // Here dying only sets the flag; Minecraft also drops loot, posts a death event and sets
        // the dying pose.
        if (isRemoved() || dead) return;
        dead = true;
    }

    /**
     * This stub uses fell-out-of-world damage, while Minecraft uses its generic kill damage.
     */
    @Override
    public void kill() { hurt(damageSources().source(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD), Float.MAX_VALUE); }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) remove(RemovalReason.KILLED);
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }
    public boolean doHurtTarget(Entity target) {
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        // No knockback event is posted in this stub, unlike NeoForge, which lets handlers change
        // or cancel the push.
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
    }

    // ---- effects

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        Map<Holder<MobEffect>, MobEffectInstance> map = new LinkedHashMap<>();
        activeEffects.forEach((e, i) -> map.put(effectHolders.get(e), i));
        return map;
    }
    public boolean canBeAffected(MobEffectInstance instance) { return isAffectedByPotions(); }
    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /** Adds the effect, or merges it into the one present (stronger or longer wins). */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // Unlike NeoForge, no applicable or added effect event is posted here.
        if (!canBeAffected(instance)) return false;
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
            effectHolders.put(effect, instance.getEffect());
            effect.onEffectStarted(this, instance.getAmplifier());
            return true;
        }
        return old.update(instance);
    }
    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        activeEffects.put(instance.getEffect().value(), instance);
        effectHolders.put(instance.getEffect().value(), instance.getEffect());
    }
    public boolean removeEffect(Holder<MobEffect> effect) {
        effectHolders.remove(effect.value());
        return activeEffects.remove(effect.value()) != null;
    }
    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        effectHolders.remove(effect.value());
        return activeEffects.remove(effect.value());
    }
    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        effectHolders.clear();
        return any;
    }

    /** Each effect ticks once and is removed when it runs out. */
    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this, () -> { })) {
                activeEffects.values().remove(instance);
                effectHolders.remove(instance.getEffect().value());
            }
        }
    }

    // ---- ticking and movement

    @Override
    public void tick() {
        super.tick();
        aiStep();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
        tickEffects();
    }

    public void aiStep() {
        if (!isDeadOrDying() && !level().isClientSide) serverAiStep();
        travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() {
    }

    /** Gravity, movement by motion (standing on fluids that canStandOnFluid allows), and drag. */
    public void travel(Vec3 input) {
        // The input vector is never used in this stub, and ground friction is fixed rather than
        // taken from the block below, unlike Minecraft.
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity()) motion = motion.add(0.0, -0.08, 0.0);
        setDeltaMovement(motion);
        move(MoverType.SELF, getDeltaMovement());
        BlockPos below = BlockPos.containing(getX(), getY() - 0.01, getZ());
        FluidState fluid = level().getFluidState(below);
        if (!fluid.isEmpty() && getDeltaMovement().y <= 0 && canStandOnFluid(fluid)
                && getY() - below.getY() <= fluid.getHeight(level(), below) + 0.01) {
            setOnGround(true);
            setDeltaMovement(getDeltaMovement().x, 0.0, getDeltaMovement().z);
        }
        float friction = onGround() ? 0.546F : 0.91F;
        motion = getDeltaMovement();
        setDeltaMovement(motion.x * friction, motion.y * 0.98, motion.z * friction);
    }

    public boolean canStandOnFluid(FluidState state) { return false; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    @Override
    public float getYHeadRot() { return yHeadRot; }
    @Override
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    // ---- hands

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }
    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    /**
     * Empty in this stub; Minecraft starts the swing animation.
     */
    public void swing(InteractionHand hand) {
    }

    // ---- saving

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only health is saved here; Minecraft also saves effects, absorption, attributes and
        // more.
        tag.putFloat("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }
}
