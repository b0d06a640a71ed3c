// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the mob effects the mod applies.
package com.github.L_Ender.cataclysm.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers two cataclysm mob effects whose anonymous subclasses add nothing to MobEffect, so each
 * carries only a category and colour.
 */
public final class ModEffect {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "cataclysm");

    // MobEffect's constructor is protected, hence the empty subclasses.
    public static final DeferredHolder<MobEffect, MobEffect> EFFECTMONSTROUS = EFFECTS.register("monstrous",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xB12C2C) {});
    public static final DeferredHolder<MobEffect, MobEffect> EFFECTBONE_FRACTURE = EFFECTS.register("bone_fracture",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xD8D0B8) {});

    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }

    private ModEffect() {
    }
}
