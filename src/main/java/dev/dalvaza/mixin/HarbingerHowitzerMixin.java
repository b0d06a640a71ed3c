package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.HarbingerCasting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * A wither howitzer that carries a cast bursts through HarbingerCasting: its blast spares allies
 * and breaks nothing, and the wither smoke it leaves is managed as part of the cast.
 */
@Mixin(value = Wither_Howitzer_Entity.class, remap = false)
public abstract class HarbingerHowitzerMixin {
    @WrapOperation(method = "onHit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;explode(Lnet/minecraft/world/entity/Entity;DDDFLnet/minecraft/world/level/Level$ExplosionInteraction;)Lnet/minecraft/world/level/Explosion;",
            remap = true))
    private Explosion harbinger$blast(Level level, Entity source, double x, double y, double z, float radius,
            Level.ExplosionInteraction interaction, Operation<Explosion> original) {
        Entity howitzer = (Entity) (Object) this;
        // Only a server-side shell with a cast context is routed; any other keeps its own blast.
        return !level.isClientSide && NativeSpellDamage.context(howitzer) != null
                ? HarbingerCasting.explosion(howitzer, level, x, y, z, radius)
                : original.call(level, source, x, y, z, radius, interaction);
    }

    @WrapOperation(method = "onHit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
            remap = true))
    private boolean harbinger$smoke(Level level, Entity child, Operation<Boolean> original) {
        // HarbingerCasting.smoke falls back to the original spawn for shells without a cast.
        return level instanceof ServerLevel server
                ? HarbingerCasting.smoke(server, child, (Entity) (Object) this, () -> original.call(level, child))
                : original.call(level, child);
    }
}
