/*
 * Mixin accessor that writes a MobEffectInstance's private hiddenEffect field, which
 * ForgeNative.rageLayer uses to place an effect beneath cursed rage.
 */
package dev.dalvaza.mixin;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MobEffectInstance.class)
public interface ForgeHiddenEffectAccess {
    @Accessor("hiddenEffect")
    void confluxCataclysm$hidden(MobEffectInstance hidden);
}
