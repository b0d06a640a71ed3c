/*
 * Gives the three lightning effect entities a CastContext slot through ScyllaPayload, plus the
 * level the caster was in when the context was set. A set context turns off saving. Each server
 * tick then first checks the caster and the entity's surroundings, and when a check fails it
 * discards the entity and skips its native tick.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.casting.ScyllaPayload;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Keeps persistent spell-authored weather/field entities out of world save data and stops them if
/// their caster/dimension disappears, their chunk is unloaded or they outlive 1200 ticks; this
/// supplements each effect's own native duration.
@Mixin(value = {
        Lightning_Storm_Entity.class,
        Lightning_Area_Effect_Entity.class,
        Storm_Serpent_Entity.class
}, remap = false)
public abstract class ScyllaEffectStateMixin extends Entity implements ScyllaPayload
{
    @Unique
    private CastContext confluxScylla$cast;

    // Captured at assignment, so a later level change of the caster shows up as a reference
    // mismatch.
    @Unique
    private Level confluxScylla$ownerWorld;

    protected ScyllaEffectStateMixin(final EntityType<?> type, final Level world)
    {
        super(type, world);
    }

    @Override
    public CastContext confluxScylla$cast()
    {
        return this.confluxScylla$cast;
    }

    @Override
    public void confluxScylla$cast(final CastContext value)
    {
        this.confluxScylla$cast = value;
        // Setting a non-null context reads caster().level() at once, so that context's caster must
        // be non-null; passing null clears both fields.
        this.confluxScylla$ownerWorld = value == null ? null : value.caster().level();
    }

    @Override
    public boolean shouldBeSaved()
    {
        return this.confluxScylla$cast == null && super.shouldBeSaved();
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void confluxScylla$cleanup(final CallbackInfo ci)
    {
        // Entities without a context and all client copies skip the checks, so cleanup is decided
        // only on the server.
        if (this.confluxScylla$cast == null
                || this.level().isClientSide)
        {
            return;
        }

        final LivingEntity owner = this.confluxScylla$cast.caster();
        // The first failing check decides the outcome. A tickCount of 1200 still ticks normally,
        // and 1201 discards.
        if (!owner.isAlive()
                || owner.isRemoved()
                || owner.level() != this.confluxScylla$ownerWorld
                || !this.level().hasChunkAt(this.blockPosition())
                || this.tickCount > 1_200)
        {
            this.discard();
            // Cancelling skips the rest of this tick, so no native effect logic runs after
            // discard.
            ci.cancel();
        }
    }
}
