/*
 * Adds a synced mode to the axe blade and reshapes its tick and hit handling around it. Mode 1
 * hands the blade to a driver: on the server the native collision, position update and velocity
 * update inside tick are neutralised, a repeating blade has lifetick reset to 0 before each tick,
 * and the client moves the blade by its velocity. Mode 2 sends the first hit to the impact handler
 * stored on the ManagedProjectile. Mode 0 leaves everything native.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.ManagedProjectile;

import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Axe_Blade_Entity.class, remap = false)
public abstract class AxeBladeMixin {
    /** 0 native, 1 held by its driver (no native movement or collision), 2 hits go to the impact handler. */
    @Unique
    private static final EntityDataAccessor<Integer> aptr$MODE = SynchedEntityData.defineId(Axe_Blade_Entity.class, EntityDataSerializers.INT);

    /**
     * Defined last in defineSynchedData with a default of 0, so new blades start native.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void aptr$define(SynchedEntityData.Builder b, CallbackInfo ci) { b.define(aptr$MODE, 0); }

    /**
     * The getter and setter go through synced data, so the server's choice of mode reaches
     * clients.
     */
    public int confluxCataclysm$mode() { return ((Axe_Blade_Entity) (Object) this).getEntityData().get(aptr$MODE); }
    public void confluxCataclysm$mode(int mode) { ((Axe_Blade_Entity) (Object) this).getEntityData().set(aptr$MODE, mode); }

    // mode 1: a repeating blade keeps its lifetime reset, and the client advances it by its velocity
    @WrapMethod(method = "tick")
    private void aptr$visualTick(Operation<Void> original) {
        var blade = (Axe_Blade_Entity) (Object) this;
        var state = (ManagedProjectile) blade;
        if (state.confluxCataclysm$mode() == 1) {
            // Resetting before the native tick means lifetick restarts at 0 on every tick while
            // the blade repeats.
            if (state.confluxCataclysm$repeated()) blade.lifetick = 0;
            // Clients still apply their velocity, because only the server's position updates
            // arrive from the driver; the native setPos is skipped below on both sides.
            if (blade.level().isClientSide) blade.setPos(blade.position().add(blade.getDeltaMovement()));
        }
        // Runs in every mode, after the mode-1 steps above.
        original.call();
    }

    // mode 1 never collides
    @WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/projectile/ProjectileUtil;getHitResultOnMoveVector(Lnet/minecraft/world/entity/Entity;Ljava/util/function/Predicate;)Lnet/minecraft/world/phys/HitResult;", remap = true))
    private HitResult aptr$collision(Entity e, Predicate<Entity> filter, Operation<HitResult> original) {
        // A miss at the blade's own position gives the native code a MISS result, so no hit branch
        // runs.
        return confluxCataclysm$mode() == 1
                ? BlockHitResult.miss(e.position(), Direction.DOWN, e.blockPosition())
                : original.call(e, filter);
    }

    // mode 1 skips the native position update
    @WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Lcom/github/L_Ender/cataclysm/entity/projectile/Axe_Blade_Entity;setPos(DDD)V", remap = true))
    private void aptr$move(Axe_Blade_Entity e, double x, double y, double z, Operation<Void> original) {
        // Native movement is skipped only in mode 1; modes 0 and 2 move as usual.
        if (confluxCataclysm$mode() != 1) original.call(e, x, y, z);
    }

    // ..and the native velocity update
    @WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Lcom/github/L_Ender/cataclysm/entity/projectile/Axe_Blade_Entity;setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V", remap = true))
    private void aptr$velocity(Axe_Blade_Entity e, Vec3 v, Operation<Void> original) {
        // Keeps the driver's velocity from being overwritten in mode 1.
        if (confluxCataclysm$mode() != 1) original.call(e, v);
    }

    // mode 2: the hit is handed to the impact handler instead of the native one
    @Inject(method = "onHit", at = @At("HEAD"), cancellable = true)
    private void aptr$contact(HitResult hit, CallbackInfo ci) {
        var state = (ManagedProjectile) this;
        // While resolving is true the native onHit runs, so a call made during resolution is not
        // sent back to the handler.
        if (state.confluxCataclysm$mode() != 2 || state.confluxCataclysm$resolving()) return;
        // With no handler set, a mode-2 blade falls back to the native hit.
        if (state.confluxCataclysm$impact() != null) {
            state.confluxCataclysm$impact().accept(hit);
            ci.cancel();
        }
    }
}
