/*
 * Adds spell state to wither smoke effects: a synced managed-smoke flag, an unsynced amplification
 * value, save suppression, and server-side removal once the cast's caster is lost. The managed
 * flag switches culling off on clients and stops the smoke from spawning its own particles.
 * Instead, HarbingerSmokeParticles.send is called at the end of each completed tick, so one source
 * supplies the visuals. Unmanaged smoke with no cast context keeps its original behaviour.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Wither_Smoke_Effect_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.HarbingerSmoke;
import dev.dalvaza.casting.HarbingerSmokeParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Wither_Smoke_Effect_Entity.class, remap = false)
public abstract class HarbingerSmokeMixin extends Entity implements HarbingerSmoke {
    /**
     * A synced boolean, registered with a default of false in harbinger$define.
     */
    @Unique private static final EntityDataAccessor<Boolean> harbinger$MANAGED_SMOKE =
            SynchedEntityData.defineId(Wither_Smoke_Effect_Entity.class, EntityDataSerializers.BOOLEAN);
    /**
     * A plain field that is neither synced nor saved; it reads 0 until the setter is called.
     */
    @Unique private float harbinger$amplification;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void harbinger$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(harbinger$MANAGED_SMOKE, false);
    }

    @Override
    public boolean confluxHarbinger$managedSmoke() {
        return entityData.get(harbinger$MANAGED_SMOKE);
    }

    @Override
    public void confluxHarbinger$managedSmoke(boolean value) {
        entityData.set(harbinger$MANAGED_SMOKE, value);
    }

    /**
     * Injected at the tail, so the original onSyncedDataUpdated handling runs first; culling is
     * then off while the smoke is managed and back on when the flag clears.
     */
    @Inject(method = "onSyncedDataUpdated", at = @At("TAIL"))
    private void harbinger$culling(EntityDataAccessor<?> key, CallbackInfo ci) {
        if (harbinger$MANAGED_SMOKE.equals(key)) {
            this.noCulling = confluxHarbinger$managedSmoke();
        }
    }

    protected HarbingerSmokeMixin(EntityType<?> type, Level level) { super(type, level); }
    @Override public float confluxHarbinger$amplification() { return harbinger$amplification; }
    @Override public void confluxHarbinger$amplification(float value) { harbinger$amplification = value; }
    @Override public boolean shouldBeSaved() {
        // This check is stricter than the vortex's: smoke with any cast context is not saved, even
        // when it is not managed.
        return !confluxHarbinger$managedSmoke()
                && NativeSpellDamage.context(this) == null
                && super.shouldBeSaved();
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void harbinger$alive(CallbackInfo ci) {
        if (level().isClientSide) return;
        CastContext cast = NativeSpellDamage.context(this);
        // Unlike the guardian entities, no managed flag is needed here; any smoke with a context
        // whose caster is null, dead or in another level is discarded.
        if (cast != null && (cast.caster() == null || !cast.caster().isAlive() || cast.caster().level() != level())) {
            discard();
            // Cancelling at the head also means the RETURN hook below is not reached for this
            // tick.
            ci.cancel();
        }
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void harbinger$broadcastSmoke(CallbackInfo ci) {
        // This runs on both sides after each completed tick; any side or flag checks are left to
        // send.
        HarbingerSmokeParticles.send((Wither_Smoke_Effect_Entity) (Object) this);
    }

    // Managed smoke skips its own particles; HarbingerSmokeParticles.send supplies them.
    @WrapOperation(method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addAlwaysVisibleParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V",
                    remap = true))
    private void harbinger$singleVisualSource(
            Level world,
            ParticleOptions particle,
            double x,
            double y,
            double z,
            double dx,
            double dy,
            double dz,
            Operation<Void> original) {
        // Managed smoke drops the call entirely, so none of its own always-visible particles are
        // added.
        if (!confluxHarbinger$managedSmoke()) {
            original.call(world, particle, x, y, z, dx, dy, dz);
        }
    }
}
