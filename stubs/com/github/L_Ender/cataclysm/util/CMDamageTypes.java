// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Cataclysm's own damage types and the sources made from them.
package com.github.L_Ender.cataclysm.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Makes damage sources from two cataclysm damage type keys, with the attacker as both direct and
 * causing entity.
 */
public final class CMDamageTypes {
    public static final ResourceKey<DamageType> MALEDICTIO = key("maledictio");
    public static final ResourceKey<DamageType> MALEDICTIO_SOUL = key("maledictio_soul");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("cataclysm", name));
    }

    public static DamageSource causeMaledictioDamage(LivingEntity attacker) {
        return attacker.damageSources().source(MALEDICTIO, attacker);
    }

    public static DamageSource causeMaledictioSoulDamage(LivingEntity attacker) {
        return attacker.damageSources().source(MALEDICTIO_SOUL, attacker);
    }

    private CMDamageTypes() {
    }
}
