/*
 * Gives the lightning storm, lightning area and storm serpent entities a veto over their native
 * damage method. If the entity carries a CastContext and the target is an ally of its caster or
 * its damage owner, the hit is cancelled before any native damage code runs.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.targeting.Allies;
import dev.dalvaza.casting.ScyllaPayload;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Applies caster/owner allegiance only to explicitly labelled spell effects.
@Mixin(value = {
        Lightning_Storm_Entity.class,
        Lightning_Area_Effect_Entity.class,
        Storm_Serpent_Entity.class
}, remap = false)
public abstract class ScyllaAllianceMixin
{
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void confluxScylla$allies(
            final LivingEntity target,
            final CallbackInfo ci)
    {
        // The cast is read through ScyllaPayload, which ScyllaEffectStateMixin adds to these same
        // three classes; a null cast leaves damage native. The damage owner is checked only when
        // the caster is not an ally.
        final CastContext cast = ((ScyllaPayload) this).confluxScylla$cast();
        if (cast != null
                && (Allies.areAllies(cast.caster(), target)
                || Allies.areAllies(cast.damageOwner(), target)))
        {
            ci.cancel();
        }
    }
}
