/*
 * Static helpers that reach into Cataclysm internals: looking up an entity's tentacle capability,
 * scaling a sandstorm projectile's power vector, and building a cursed rage effect that carries a
 * hidden effect beneath it through the accessor mixin. The helpers share no state.
 */
package dev.dalvaza;

import com.github.L_Ender.cataclysm.capabilities.TidalTentacleCapability;
import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.github.L_Ender.cataclysm.init.ModCapabilities;

import dev.dalvaza.mixin.ForgeHiddenEffectAccess;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class ForgeNative {
    private ForgeNative() {
    }

    public static TidalTentacleCapability.ITentacleCapability tentacles(final LivingEntity owner) {
        // The generic capability lookup result is cast to the tentacle interface.
        return (TidalTentacleCapability.ITentacleCapability) ModCapabilities.getCapability(owner, ModCapabilities.TENTACLE_CAPABILITY);
    }

    public static void accelerateStorm(final Cursed_Sandstorm_Entity storm, final double scale) {
        // Every component is multiplied by the same factor, so the vector keeps its direction
        // while its length scales; with 1.5, (0.1, 0, 0.2) becomes (0.15, 0, 0.3).
        storm.xPower *= scale;
        storm.yPower *= scale;
        storm.zPower *= scale;
    }

    /// Builds a visible cursed rage effect carrying the given hidden effect beneath it.
    public static MobEffectInstance rageLayer(final int duration, final int amplifier, final MobEffectInstance hidden) {
        // The flags are ambient false, visible true and show icon true.
        MobEffectInstance effect = new MobEffectInstance(CataclysmEffects.CURSED_RAGE.get(), duration, amplifier, false, true, true);
        ((ForgeHiddenEffectAccess) (Object) effect).confluxCataclysm$hidden(hidden);
        return effect;
    }
}
