/*
 * Changes void vortex entities that spell code marks as managed, and leaves unmanaged vortices on
 * their original behaviour. The managed flag is synced entity data, so clients see it too and can
 * switch culling. A managed vortex is not saved and uses a fixed render box. On the server it is
 * removed once its caster is lost, pulls only entities not allied with its cast, and marks pulled
 * entities so their motion is sent out. Its closing explosion is replaced by
 * GuardianCasting.explosion, and clients skip the pull and the explosion entirely.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Void_Vortex_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.GuardianCasting;
import dev.dalvaza.casting.GuardianChild;
import dev.dalvaza.casting.HarbingerCasting;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Void_Vortex_Entity.class, remap = false)
public abstract class GuardianVortexMixin extends Entity implements GuardianChild {
    /**
     * A synced boolean, registered in guardian$define with a default of false.
     */
    @Unique private static final EntityDataAccessor<Boolean> guardian$MANAGED =
            SynchedEntityData.defineId(Void_Vortex_Entity.class, EntityDataSerializers.BOOLEAN);
    protected GuardianVortexMixin(EntityType<?> type, Level world) {
        super(type, world);
    }
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void guardian$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(guardian$MANAGED, false);
    }
    @Override
    public boolean confluxGuardian$managed() {
        return entityData.get(guardian$MANAGED);
    }
    @Override
    public void confluxGuardian$managed(boolean value) {
        entityData.set(guardian$MANAGED, value);
    }
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (guardian$MANAGED.equals(key)) {
            this.noCulling = confluxGuardian$managed();
        }
    }
    @Override
    public AABB getBoundingBoxForCulling() {
        // The box is 6 blocks wide on x and z, centred on the vortex, and 6 blocks tall from its
        // base; at (10, 64, 10) it spans (7, 64, 7) to (13, 70, 13).
        return confluxGuardian$managed() ? new AABB(
                getX() - 3.0, getY(), getZ() - 3.0,
                getX() + 3.0, getY() + 6.0, getZ() + 3.0)
                : super.getBoundingBoxForCulling();
    }
    @Override
    public boolean shouldBeSaved() { return !confluxGuardian$managed() && super.shouldBeSaved(); }
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void guardian$rootAlive(CallbackInfo ci) {
        if (level().isClientSide) {
            return;
        }
        CastContext cast = NativeSpellDamage.context(this);
        // This is the same removal rule as the rune's: a managed vortex with a context whose
        // caster is null, dead or in another level is discarded before its tick.
        if (confluxGuardian$managed()
                && cast != null && (cast.caster() == null
                || !cast.caster().isAlive()
                || cast.caster().level() != this.level())) {
            discard();
            ci.cancel();
        }
    }

    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;",
            remap = true))
    private List<LivingEntity> guardian$pullTargets(
            Level world,
            Class<LivingEntity> type,
            AABB box,
            Operation<List<LivingEntity>> original) {
        // An unmanaged vortex runs the original query unchanged on both sides.
        if (!confluxGuardian$managed()) {
            return original.call(world, type, box);
        }
        if (world.isClientSide) {
            // A managed vortex pulls nothing on the client.
            return List.of();
        }

        // The context is read once per call; if it is null the filter keeps every entity, so the
        // vortex pulls everything in the box.
        CastContext cast = NativeSpellDamage.context(this);
        // The original query runs first, and only allies as judged by HarbingerCasting.allied are
        // then dropped from its result.
        return original.call(world, type, box).stream()
                .filter(target -> cast == null
                        || !HarbingerCasting.allied(cast, target))
                .toList();
    }


    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V",
            remap = true))
    private void guardian$syncPull(LivingEntity entity, Vec3 motion, Operation<Void> original) {
        // The original motion is always applied; a managed vortex only adds the sync marker
        // afterwards.
        original.call(entity, motion);
        if (confluxGuardian$managed()) {
            // Marks the entity so the new motion is sent to clients.
            entity.hurtMarked = true;
        }
    }

    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;explode(Lnet/minecraft/world/entity/Entity;DDDFZLnet/minecraft/world/level/Level$ExplosionInteraction;)Lnet/minecraft/world/level/Explosion;",
            remap = true))
    private Explosion guardian$ending(
            Level world,
            Entity source,
            double x,
            double y,
            double z,
            float radius,
            boolean fire,
            Level.ExplosionInteraction interaction,
            Operation<Explosion> original) {
        // An unmanaged vortex keeps its original explosion, with fire and interaction passed
        // through.
        if (!confluxGuardian$managed()) {
            return original.call(world, source, x, y, z, radius, fire, interaction);
        }
        // On the client the explosion is skipped and null is returned. On the server only the
        // position and radius go to GuardianCasting.explosion, and the fire and interaction
        // arguments are dropped.
        return world.isClientSide ? null : GuardianCasting.explosion(this, world, x, y, z, radius);
    }
}
