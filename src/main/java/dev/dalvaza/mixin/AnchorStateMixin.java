package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Player_Ceraunus_Entity;

import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The mode is synced so clients can also suppress native hits and play the event-73 visual.
 */
@Mixin(value = Player_Ceraunus_Entity.class, remap = false)
public abstract class AnchorStateMixin extends AbstractArrow {
    /** 0 = native behaviour. 1 = orbit that a repeating anchor never leaves for its return phase.
     *  2 = the first hit is handed to the impact handler. */
    @Unique
    private static final EntityDataAccessor<Integer> confluxCataclysm$MODE = SynchedEntityData.defineId(Player_Ceraunus_Entity.class, EntityDataSerializers.INT);

    protected AnchorStateMixin(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(confluxCataclysm$MODE, 0);
    }

    /** @return the synced behaviour mode for this anchor. */
    public int confluxCataclysm$mode() {
        return entityData.get(confluxCataclysm$MODE);
    }

    /** @param mode 0 native, 1 orbit, 2 resolve-on-first-impact. */
    public void confluxCataclysm$mode(int mode) {
        entityData.set(confluxCataclysm$MODE, mode);
    }

    /**
     * In any managed mode the native hit is suppressed on the client and while returning; in mode 2 the
     * server hands the hit to the impact handler instead.
     */
    @Inject(method = "onHit", at = @At("HEAD"), cancellable = true)
    private void confluxCataclysm$hit(HitResult hit, CallbackInfo ci) {
        var state = (ManagedProjectile) this;
        if (state.confluxCataclysm$mode() == 0) return;
        // In modes 1 and 2 alike, a client copy or a returning anchor never runs the native hit.
        if (this.level().isClientSide || ((Player_Ceraunus_Entity) (Object) this).getReturn()) {
            ci.cancel();
            return;
        }
        // Mode 1 and any hit made while resolving fall through to the native hit on the server.
        if (state.confluxCataclysm$mode() != 2 || state.confluxCataclysm$resolving()) return;
        // Without an impact handler, a mode-2 hit is still handled natively.
        if (state.confluxCataclysm$impact() != null) {
            state.confluxCataclysm$impact().accept(hit);
            ci.cancel();
        }
    }

    /**
     * A repeating mode-1 anchor is never switched into its returning phase.
     */
    @Inject(method = "setReturn", at = @At("HEAD"), cancellable = true)
    private void confluxCataclysm$keepOrbit(boolean value, CallbackInfo ci) {
        var state = (ManagedProjectile) this;
        // Only requests to start returning are blocked; setReturn(false) always passes.
        if (value && state.confluxCataclysm$mode() == 1 && state.confluxCataclysm$repeated()) ci.cancel();
    }

    /**
     * On the client, event 73 on a managed anchor plays the block-hit visual at its position.
     */
    @Override
    public void handleEntityEvent(byte event) {
        // Other events, the server, and unmanaged anchors keep native handling; the replayed hit
        // faces up at the block containing the anchor.
        if (event != 73 || !this.level().isClientSide
                || ((ManagedProjectile) this).confluxCataclysm$mode() == 0) {
            super.handleEntityEvent(event);
            return;
        }
        ((AnchorHitAccess) this).confluxCataclysm$blockVisual(new BlockHitResult(this.position(), Direction.UP,
                BlockPos.containing(this.position()), false));
    }
}
