/*
 * Rewrites Flame_Strike_Entity.tick in two places: how its IgnisExplosion is built and how explode
 * is called. On the server, a strike that carries a NativeSpellDamage context gets its explosion
 * from IgnisCasting instead of the constructor. Every server-side explode call runs inside
 * NativeSpellDamage.during with the strike's context. Client-side strikes, and strikes without a
 * context, use the original constructor. The client always runs explode unwrapped.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.util.CustomExplosion.IgnisExplosion;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.IgnisCasting;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = Flame_Strike_Entity.class, remap = false)
public abstract class ForgeFlameExplosionMixin {
    @WrapOperation(remap = true, method = "tick",
            at = @At(value = "NEW",
            target = "com/github/L_Ender/cataclysm/util/CustomExplosion/IgnisExplosion",
                    remap = false))
    private IgnisExplosion ignis$explosion(final Level world, final Entity source,
                                            final DamageSource damage, final ExplosionDamageCalculator calculator,
                                            final double x, final double y, final double z, final float radius, final boolean fire,
                                            final Explosion.BlockInteraction interaction, final Operation<IgnisExplosion> original) {
        Entity payload = (Entity) (Object) this;
        if (!world.isClientSide && NativeSpellDamage.context(payload) != null) {
            // A flame strike gets a fixed power of 2.0; any other payload type would keep the
            // radius passed to the constructor.
            float power = payload instanceof Flame_Strike_Entity ? 2.0f : radius;
            // The original source, damage source, calculator, fire flag and block interaction are
            // not passed on; IgnisCasting.explosion receives only the world, payload, position and
            // power.
            return IgnisCasting.explosion(world, payload, x, y, z, power);
        }
        return original.call(world, source, damage, calculator, x, y, z, radius, fire, interaction);
    }

    @WrapOperation(remap = true, method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/L_Ender/cataclysm/util/CustomExplosion/IgnisExplosion;explode()V",
                    remap = true))
    private void ignis$damageScope(final IgnisExplosion explosion, final Operation<Void> original) {
        Entity source = (Entity) (Object) this;
        // On the client the explosion runs as before, with no damage scope.
        if (source.level().isClientSide) {
            original.call(explosion);
            return;
        }
        NativeSpellDamage.during(NativeSpellDamage.context(source), () -> {
            original.call(explosion);
            // The callback must return a value, and null stands in because explode returns
            // nothing.
            return null;
        });
    }
}
