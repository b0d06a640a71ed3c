/*
 * Sparks gain the same CastContext slot as the lightning effects, plus a synced mode that defaults
 * to 0. On each server tick, a spark with a context is discarded and its native tick skipped once
 * its caster is dead or removed, has changed level, or the spark is older than 1200 ticks. Unlike
 * the lightning effects, sparks have no chunk check and their saving is unchanged.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.casting.ScyllaPayload;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Adds spell cast state and a synced mode to sparks, and discards spell sparks whose caster is gone.
@Mixin(value = Spark_Entity.class, remap = false)
public abstract class SparkStateMixin implements ScyllaPayload
{
    /**
     * Synced so clients read the same mode; confluxCataclysm$mode reads and writes it through the
     * spark's entity data.
     */
    @Unique
    private static final EntityDataAccessor<Integer> confluxScylla$MODE = SynchedEntityData.defineId(Spark_Entity.class,
            EntityDataSerializers.INT);

    @Unique
    private CastContext confluxScylla$cast;

    /**
     * The caster's level at the time the context was set, compared by reference on each tick.
     */
    @Unique
    private Level confluxScylla$ownerWorld;

    @Override
    public CastContext confluxScylla$cast()
    {
        return this.confluxScylla$cast;
    }

    @Override
    public void confluxScylla$cast(final CastContext cast)
    {
        this.confluxScylla$cast = cast;
        // A non-null context must have a non-null caster, because its level is read immediately.
        this.confluxScylla$ownerWorld = cast == null ? null : cast.caster().level();
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxScylla$define(SynchedEntityData.Builder builder, CallbackInfo ci)
    {
        builder.define(confluxScylla$MODE, 0);
    }

    public int confluxCataclysm$mode()
    {
        return ((Spark_Entity) (Object) this).getEntityData().get(confluxScylla$MODE);
    }

    public void confluxCataclysm$mode(int mode)
    {
        ((Spark_Entity) (Object) this).getEntityData().set(confluxScylla$MODE, mode);
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void confluxScylla$cleanup(CallbackInfo ci)
    {
        var spark = (Spark_Entity) (Object) this;
        // Sparks without a context, and all client copies, return at once and tick natively.
        if (this.confluxScylla$cast == null
                || spark.level().isClientSide)
        {
            return;
        }

        final LivingEntity owner = this.confluxScylla$cast.caster();
        // The checks are the same as for the lightning effects, minus the chunk test. At tickCount
        // 1201 the spark is discarded, and the cancel keeps the native tick from running on it.
        if (!owner.isAlive()
                || owner.isRemoved()
                || owner.level() != this.confluxScylla$ownerWorld
                || spark.tickCount > 1_200)
        {
            spark.discard();
            ci.cancel();
        }
    }
}
