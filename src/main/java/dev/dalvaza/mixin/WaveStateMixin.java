/*
 * Adds two synced values to Cataclysm's wave entity, an integer mode and a float speed multiplier,
 * and uses the mode to switch parts of its tick and contact behavior. Mode 0 keeps native
 * behavior. Mode 1 drops native movement and velocity updates, and lets contact damage run only
 * while the ManagedProjectile view reports resolving. Mode 2 keeps native motion but scales its
 * acceleration by the speed value, and reports each successful hit to an impact callback. In every
 * mode, each LivingEntity.hurt call inside attackEntities is routed through NativeSpellDamage.hurt
 * with a context built from this wave.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Wave_Entity;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.ManagedProjectile;
import dev.dalvaza.casting.NativeDamageContexts;
import dev.dalvaza.casting.WaveControl;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Wave_Entity.class, remap = false)
public abstract class WaveStateMixin implements WaveControl {
    /**
     * Keys are allocated against Wave_Entity so they take ids in the wave's own data table;
     * builder.define must register them before any get or set.
     */
    @Unique
    private static final EntityDataAccessor<Integer> confluxCataclysm$MODE = SynchedEntityData.defineId(
            Wave_Entity.class, EntityDataSerializers.INT);
    @Unique
    private static final EntityDataAccessor<Float> confluxCataclysm$SPEED = SynchedEntityData.defineId(
            Wave_Entity.class, EntityDataSerializers.FLOAT);

    /**
     * Defaults are appended at TAIL after the native entries: mode 0 means native behavior, and
     * speed 1 leaves acceleration unscaled.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(confluxCataclysm$MODE, 0);
        builder.define(confluxCataclysm$SPEED, 1F);
    }

    /**
     * Mode and speed live in synced entity data, so a value set on the server also reaches
     * clients, whose tick redirects below consult the same mode.
     */
    public int confluxCataclysm$mode() { return ((Wave_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE); }
    public void confluxCataclysm$mode(int mode) { ((Wave_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, mode); }
    @Override public void confluxCataclysm$speed(float multiplier) { ((Wave_Entity) (Object) this).getEntityData().set(confluxCataclysm$SPEED, multiplier); }
    /**
     * Exposes the native attackEntities so an owner can trigger contact damage itself; in mode 1
     * such a call still gets past the HEAD check below only while resolving is true.
     */
    @Invoker("attackEntities") @Override public abstract void confluxCataclysm$attack(double strength, double x, double z);

    // In mode 1 contact damage only happens while the owner is resolving it.
    @Inject(method = "attackEntities", at = @At("HEAD"), cancellable = true)
    private void confluxCataclysm$managedContact(double strength, double x, double z, CallbackInfo ci) {
        ManagedProjectile state = (ManagedProjectile) this;
        // Cancelling at HEAD skips the whole native attack, so a mode 1 wave deals no contact
        // damage from its own tick.
        if (state.confluxCataclysm$mode() == 1 && !state.confluxCataclysm$resolving()) ci.cancel();
    }

    @Redirect(method = "attackEntities", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean confluxCataclysm$contact(LivingEntity target, DamageSource source, float amount) {
        // target::hurt is passed in as the native damage call, and whatever NativeSpellDamage.hurt
        // returns is what attackEntities sees as the hit result.
        boolean result = NativeSpellDamage.hurt(
                NativeDamageContexts.context((Entity) (Object) this),
                target,
                source,
                amount,
                target::hurt
        );
        ManagedProjectile state = (ManagedProjectile) this;
        // The impact callback fires only in mode 2, only when the hurt call returned true, and is
        // skipped when no callback is set.
        if (result && state.confluxCataclysm$mode() == 2
                && state.confluxCataclysm$impact() != null) {
            state.confluxCataclysm$impact().accept(new EntityHitResult(target));
        }
        return result;
    }

    // Mode 1 waves are positioned externally, so native movement is skipped.
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/github/L_Ender/cataclysm/entity/effect/Wave_Entity;move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V"))
    private void confluxCataclysm$move(Wave_Entity wave, MoverType type, Vec3 movement) {
        // In mode 1 the position is left to external code; other modes call move with the native
        // arguments unchanged.
        if (((ManagedProjectile) this).confluxCataclysm$mode() != 1) wave.move(type, movement);
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/github/L_Ender/cataclysm/entity/effect/Wave_Entity;setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V"))
    private void confluxCataclysm$velocity(Wave_Entity wave, Vec3 movement) {
        // Velocity writes from the native tick are dropped in mode 1 as well, so native code
        // cannot change the wave's motion.
        if (((ManagedProjectile) this).confluxCataclysm$mode() != 1) wave.setDeltaMovement(movement);
    }

    // Mode 2 waves scale their native acceleration by the synced speed multiplier.
    @ModifyArg(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/phys/Vec3;add(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;"), index = 0)
    private Vec3 confluxCataclysm$accelerate(Vec3 nativeAcceleration) {
        Wave_Entity wave = (Wave_Entity) (Object) this;
        // Applies to the argument of every Vec3.add call in tick; with speed 2 in mode 2, an
        // acceleration of (0.1, 0, 0) becomes (0.2, 0, 0) before it is added, while modes 0 and 1
        // pass it through.
        return ((ManagedProjectile) this).confluxCataclysm$mode() == 2
                ? nativeAcceleration.scale(wave.getEntityData().get(confluxCataclysm$SPEED))
                : nativeAcceleration;
    }
}
