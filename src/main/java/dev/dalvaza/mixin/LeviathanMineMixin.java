/*
 * Gives the abyss mine a synced lifetime. Zero is the ordinary state, and a positive value marks a
 * mine made by a cast. Setting a positive lifetime copies it into lifeTicks on both sides, turns
 * on noCulling and, on the client, sets clientSideAttackStarted. Cast mines are not saved and do
 * not explode once removed or on a target HarbingerCasting counts as allied. Their blast goes
 * through LeviathanCasting.explosion in place of the level explosion.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Mine_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.casting.HarbingerCasting;
import dev.dalvaza.casting.LeviathanArea;
import dev.dalvaza.casting.LeviathanCasting;
import dev.dalvaza.casting.NativeDamageContexts;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Abyss_Mine_Entity.class, remap = false)
public abstract class LeviathanMineMixin extends Entity implements LeviathanArea {
    /**
     * The default is 0, which every hook below treats as an ordinary mine.
     */
    @Unique
    private static final EntityDataAccessor<Integer> leviathan$LIFE =
        SynchedEntityData.defineId(Abyss_Mine_Entity.class, EntityDataSerializers.INT);

    @Shadow
    private int lifeTicks;
    @Shadow
    private boolean clientSideAttackStarted;

    protected LeviathanMineMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void leviathan$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(leviathan$LIFE, 0);
    }

    @Override
    public int confluxLeviathan$lifetime() { return entityData.get(leviathan$LIFE); }

    @Override
    public void confluxLeviathan$lifetime(int ticks) { entityData.set(leviathan$LIFE, ticks); }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Only this accessor with a positive value is acted on, so setting zero or a negative
        // value leaves lifeTicks as it was.
        if (!leviathan$LIFE.equals(key) || confluxLeviathan$lifetime() <= 0) return;
        // This runs when the server sets the value and again when the synced value reaches the
        // client, so both sides count down from the same number.
        lifeTicks = confluxLeviathan$lifetime();
        // noCulling keeps the entity from being skipped by frustum culling.
        noCulling = true;
        if (level().isClientSide) {
            clientSideAttackStarted = true;
        }
    }

    @Override
    public boolean shouldBeSaved() {
        // Saving needs a lifetime of exactly 0. Any nonzero value, including a negative one,
        // blocks it.
        return confluxLeviathan$lifetime() == 0 && super.shouldBeSaved();
    }

    // A cast mine does not go off once removed, nor on targets allied with its caster.
    @Inject(method = "explode", at = @At("HEAD"), cancellable = true)
    private void leviathan$trigger(LivingEntity target, CallbackInfo ci) {
        // The client and mines with lifetime 0 skip these checks entirely.
        if (level().isClientSide || confluxLeviathan$lifetime() == 0) return;
        CastContext cast = NativeDamageContexts.context(this);
        // By precedence this reads isRemoved() || (cast != null && allied). A mine with no cast
        // context is blocked only when removed, and any target sets it off otherwise.
        if (isRemoved() || cast != null && HarbingerCasting.allied(cast, target)) {
            ci.cancel();
        }
    }

    @WrapOperation(method = "explode",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;explode(Lnet/minecraft/world/entity/Entity;DDDFLnet/minecraft/world/level/Level$ExplosionInteraction;)Lnet/minecraft/world/level/Explosion;",
                    remap = true))
    private Explosion leviathan$explosion(Level level, Entity owner, double x, double y, double z,
                                          float power, Level.ExplosionInteraction interaction, Operation<Explosion> original) {
        // On the client, or with a lifetime of zero or below, the original level explosion runs
        // with its owner and interaction arguments.
        if (level.isClientSide || confluxLeviathan$lifetime() <= 0) {
            return original.call(level, owner, x, y, z, power, interaction);
        }
        // The owner and interaction arguments are dropped. LeviathanCasting.explosion receives
        // this mine, the level, the position and the power, and explode gets its result.
        return LeviathanCasting.explosion(this, level, x, y, z, power);
    }
}
