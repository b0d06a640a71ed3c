/*
 * Adds to every Mob a check at the head of serverAiStep that asks seven casting helpers in turn
 * whether the mob is mid-action. If any of them says yes, the whole AI step is cancelled, and the
 * mob's own AI stays off until every helper reports it free.
 */
package dev.dalvaza.mixin;

import dev.dalvaza.casting.AptrgangrCasting;
import dev.dalvaza.casting.BerserkerCasting;
import dev.dalvaza.casting.GuardianCasting;
import dev.dalvaza.casting.HarbingerActions;
import dev.dalvaza.casting.MaledictusCasting;
import dev.dalvaza.casting.RemnantActions;
import dev.dalvaza.casting.ScyllaActions;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class LeapActorAiMixin {

    // While a glyph-driven action is under way, the mob's server AI step (goals, navigation and
    // move control) is skipped so nothing fights the controlled motion.
    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void nativeArs$controlledMotion(CallbackInfo ci) {
        // The checks short-circuit, so once one helper returns true the rest are not consulted. A
        // new controlled action needs its own test here, or the mob's goals and move control would
        // keep running during it.
        if (BerserkerCasting.isActing((Mob) (Object) this)
                || AptrgangrCasting.isActing((Mob) (Object) this)
                || RemnantActions.isActing((Mob) (Object) this)
                || MaledictusCasting.isActing((Mob) (Object) this)
                || ScyllaActions.isLeaping((Mob) (Object) this)
                || HarbingerActions.isCharging((Mob) (Object) this)
                || GuardianCasting.isPunching((Mob) (Object) this)) ci.cancel();
    }
}
