/*
 * Intercepts animation messages for spell frame entities and applies the animation straight to the
 * entity instead of sending a message. Ignis, Guardian and Harbinger frames are each handled this
 * way. For Harbinger frames, a charge animation that arrives while the frame accepts repeats also
 * records a repeat request. Any other entity is left alone, and its message is sent as usual.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.github.L_Ender.lionfishapi.server.animation.AnimationHandler;

import dev.dalvaza.casting.SpellGuardian;
import dev.dalvaza.casting.SpellHarbinger;
import dev.dalvaza.casting.SpellIgnis;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Spell frames set their animation locally instead of sending an animation message.
 */
@Mixin(value = AnimationHandler.class, remap = false)
public abstract class HarbingerAnimationMixin {

    @Inject(method = "sendAnimationMessage", at = @At("HEAD"), cancellable = true)
    private void harbinger$detached(Entity entity, Animation animation, CallbackInfo ci) {
        // The types are checked in the order Ignis, Guardian, Harbinger; each branch cancels and
        // returns, so at most one of them runs.
        if (entity instanceof SpellIgnis ignisFrame) {
            ignisFrame.setAnimation(animation);
            ci.cancel();
            return;
        }
        if (entity instanceof SpellGuardian guardianFrame) {
            guardianFrame.setAnimation(animation);
            ci.cancel();
            return;
        }
        if (entity instanceof SpellHarbinger harbingerFrame) {
            // The request is only ever set here, never cleared, and it is set before the animation
            // is applied.
            if (harbingerFrame.acceptingRepeat && animation == The_Harbinger_Entity.CHARGE_ANIMATION) {
                harbingerFrame.repeatRequested = true;
            }
            harbingerFrame.setAnimation(animation);
            // An entity that matches none of the frame types falls through without cancelling, so
            // its normal message is sent.
            ci.cancel();
        }
    }
}
