/*
 * Redirects Ignis fireball, abyss fireball and flame strike explosions that carry a spell damage
 * context. Two wrappers cover the same three methods: the first swaps the IgnisExplosion
 * constructor for one built by IgnisCasting.explosion, and the second runs the following explode()
 * call inside NativeSpellDamage.during with the projectile's context. On the client, the stock
 * explosion is built but explode() still runs unwrapped. Projectiles with no context keep the
 * stock constructor on both sides.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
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

@Mixin(value = { Ignis_Fireball_Entity.class, Ignis_Abyss_Fireball_Entity.class, Flame_Strike_Entity.class }, remap = false)
public abstract class IgnisExplosionMixin {
    @WrapOperation(method = { "onHitEntity", "onHitBlock", "tick" }, at = @At(value = "NEW", target = "com/github/L_Ender/cataclysm/util/CustomExplosion/IgnisExplosion"))
    private IgnisExplosion ignis$explosion(Level level, Entity source, DamageSource damage, ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire, Explosion.BlockInteraction interaction,
            Operation<IgnisExplosion> original) {
        // Casting through Object is needed because the mixin class has no static relation to the
        // target entity classes.
        Entity projectile = (Entity) (Object) this;
        // Server side with a context builds the replacement explosion. Flame strikes always get
        // radius 2.0, while fireballs keep the radius the target passed. Otherwise every original
        // constructor argument is forwarded unchanged.
        return !level.isClientSide && NativeSpellDamage.context(projectile) != null
                ? IgnisCasting.explosion(level, projectile, x, y, z, projectile instanceof Flame_Strike_Entity ? 2.0F : radius)
                : original.call(level, source, damage, calculator, x, y, z, radius, fire, interaction);
    }

    @WrapOperation(method = { "onHitEntity", "onHitBlock", "tick" }, at = @At(value = "INVOKE", target = "Lcom/github/L_Ender/cataclysm/util/CustomExplosion/IgnisExplosion;explode()V", remap = true))
    private void ignis$damageScope(IgnisExplosion explosion, Operation<Void> original) {
        Entity projectile = (Entity) (Object) this;
        // The client never looks up a damage context; it runs explode() directly.
        if (projectile.level().isClientSide) {
            original.call(explosion);
            return;
        }
        // The context is passed as looked up here, even when this projectile has none. The lambda
        // returns null because the callback must produce a value, and the wrapped operation is
        // void.
        NativeSpellDamage.during(NativeSpellDamage.context(projectile), () -> {
            original.call(explosion);
            return null;
        });
    }
}
