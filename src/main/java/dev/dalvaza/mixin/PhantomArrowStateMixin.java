/*
 * Spell arrows are marked by a synced integer mode, where 1 selects spell behaviour and the
 * default 0 leaves the arrow fully native. In mode 1 the tick is handed to
 * HarbingerCasting.decorate. After a hit flagged as repeated, the arrow's grounded, shaking,
 * seeking and transparency state is reset so it can fly again, and RepeatedImpactMixin cancels the
 * matching discard.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.dalvaza.casting.HarbingerCasting;
import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Adds a synced spell mode to Phantom Arrow and re-arms spell arrows after a repeated hit.
@Mixin(value = Phantom_Arrow_Entity.class, remap = false)
public abstract class PhantomArrowStateMixin extends AbstractArrow
{
    /**
     * Registered against the arrow class so the value lives in entity data and reaches clients,
     * which the client-side branch of the tick needs in order to see mode 1.
     */
    @Unique
    private static final EntityDataAccessor<Integer> confluxMaledictus$MODE = SynchedEntityData.defineId(
            Phantom_Arrow_Entity.class, EntityDataSerializers.INT);

    @Shadow
    private boolean stopSeeking;

    protected PhantomArrowStateMixin(final EntityType<? extends AbstractArrow> type, final Level world)
    {
        super(type, world);
    }

    /**
     * Appended at TAIL after the native entries; the mode starts at 0, a plain native arrow.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void maledictus$define(final SynchedEntityData.Builder builder, final CallbackInfo ci)
    {
        builder.define(confluxMaledictus$MODE, 0);
    }

    public int confluxCataclysm$mode()
    {
        return this.getEntityData().get(confluxMaledictus$MODE);
    }

    public void confluxCataclysm$mode(final int value)
    {
        this.getEntityData().set(confluxMaledictus$MODE, value);
    }

    @WrapMethod(method = "tick")
    private void maledictus$visualTick(final Operation<Void> original)
    {
        // Any mode other than 1 runs the untouched native tick.
        if (this.confluxCataclysm$mode() != 1)
        {
            original.call();
            return;
        }

        // Clients advance the spell arrow's position themselves before the wrapped tick runs.
        if (this.level().isClientSide)
            this.setPos(this.position().add(this.getDeltaMovement()));

        // In spell mode the native tick now runs only if and when HarbingerCasting.decorate
        // invokes the supplied callback.
        HarbingerCasting.decorate(this, () -> original.call());
    }

    @Inject(method = "onHit", at = @At("RETURN"))
    private void maledictus$repeat(final HitResult hit, final CallbackInfo ci)
    {
        final var state = (ManagedProjectile) this;

        // Runs after the native hit handling has returned. Clearing inGround and its timers,
        // re-enabling seeking and making the arrow opaque means a repeated spell arrow is no
        // longer treated as grounded or shaking and may seek again.
        if (this.confluxCataclysm$mode() == 1 && state.confluxCataclysm$repeated())
        {
            this.inGround = false;
            this.inGroundTime = 0;
            this.shakeTime = 0;
            this.stopSeeking = false;
            ((Phantom_Arrow_Entity) (Object) this).setTransparency(0);
        }
    }
}
