/*
 * Attaches two pieces of state to the elemental spear: a cast context, read and written through
 * the ScyllaPayload accessors, and a synced integer mode. At the head of onHit the hit is diverted
 * when the mode is 2, no resolve is in progress and an impact handler is set. It then goes to the
 * ManagedProjectile impact consumer and the native logic is cancelled; in every other case the
 * native hit runs.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Elemental_Spear_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.casting.ManagedProjectile;
import dev.dalvaza.casting.ScyllaPayload;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the spell cast and a synced mode to the Scylla spears (water and lightning), which
 * SpearCasting reads back on impact.
 */
@Mixin(value = Elemental_Spear_Entity.class, remap = false)
public abstract class SpearStateMixin implements ScyllaPayload {
    /**
     * Registered with a default of 0 in confluxCataclysm$define, so a spear that never gets a mode
     * stays in mode 0 and always takes the native hit.
     */
    @Unique private static final EntityDataAccessor<Integer> confluxCataclysm$MODE =
            SynchedEntityData.defineId(Elemental_Spear_Entity.class, EntityDataSerializers.INT);

    /**
     * A plain field that is not synced, so clients can see the mode but never the cast.
     */
    @Unique private CastContext confluxScylla$cast;

    @Override
    public CastContext confluxScylla$cast() {
        return this.confluxScylla$cast;
    }

    @Override
    public void confluxScylla$cast(CastContext cast) {
        this.confluxScylla$cast = cast;
    }

    /**
     * Runs at TAIL, so the mode is defined after the spear's own synced fields.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(confluxCataclysm$MODE, 0);
    }
    /**
     * The mode accessors go through getEntityData because the mixin does not extend the spear.
     * They read and write the same id registered above.
     */
    public int confluxCataclysm$mode() {
        return ((Elemental_Spear_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }
    /**
     * A value set on the server reaches clients through the entity data.
     */
    public void confluxCataclysm$mode(int value) {
        ((Elemental_Spear_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, value);
    }

    /** In mode 2, a hit is handed to SpearCasting's impact handler instead of the native hit logic. */
    @Inject(method = "onHit", at = @At("HEAD"), cancellable = true)
    private void confluxScylla$hit(HitResult hit, CallbackInfo ci) {
        // impact and resolving are read through ManagedProjectile, which declares them; this class
        // supplies only the mode and the cast.
        ManagedProjectile state = (ManagedProjectile) this;
        // While resolving, or with no handler (spears a Scylla body throws), the native hit runs.
        if (state.confluxCataclysm$mode() == 2
                && !state.confluxCataclysm$resolving() && state.confluxCataclysm$impact() != null) {
            // The handler receives the raw hit result, whether it hit an entity, a block or
            // nothing.
            state.confluxCataclysm$impact().accept(hit);
            // Cancelling at HEAD means none of the native onHit body runs for this hit.
            ci.cancel();
        }
    }
}
