/*
 * Replaces the Level.explode call in onHit of four boss-mod shells with
 * HarbingerCasting.explosion. This happens when the shell is on the server and NativeSpellDamage
 * has a cast context for it. Otherwise the original explosion runs with its own source and
 * interaction.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Void_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Missile_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.HarbingerCasting;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * A wither howitzer, wither missile, homing missile or void howitzer that carries a cast bursts
 * through HarbingerCasting: its blast spares allies, follows the cast's amplification and breaks
 * nothing.
 */
@Mixin(value = {Wither_Howitzer_Entity.class, Wither_Missile_Entity.class, Wither_Homing_Missile_Entity.class,
        Void_Howitzer_Entity.class}, remap = false)
public abstract class HarbingerBlastMixin {
    // One wrapper serves all four shell classes. On the routed path the source and interaction
    // arguments are dropped, since HarbingerCasting.explosion takes only the shell, the level, the
    // position and the radius.
    @WrapOperation(method = "onHit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;explode(Lnet/minecraft/world/entity/Entity;DDDFLnet/minecraft/world/level/Level$ExplosionInteraction;)Lnet/minecraft/world/level/Explosion;",
            remap = true))
    private Explosion harbinger$blast(Level level, Entity source, double x, double y, double z, float radius,
            Level.ExplosionInteraction interaction, Operation<Explosion> original) {
        // The context lookup and HarbingerCasting both receive the shell itself, not the source
        // argument of explode.
        Entity shell = (Entity) (Object) this;
        // Only a server-side shell with a cast context is routed; any other keeps its own blast.
        return !level.isClientSide && NativeSpellDamage.context(shell) != null
                ? HarbingerCasting.explosion(shell, level, x, y, z, radius)
                : original.call(level, source, x, y, z, radius, interaction);
    }
}
