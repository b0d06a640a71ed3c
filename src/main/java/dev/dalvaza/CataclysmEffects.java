/*
 * Registers three beneficial mob effects under the cataclysm_nouveau namespace and handles
 * incoming damage for one of them. register must be called with the mod event bus, which DalvaZa
 * does, for the DeferredRegister to add the effects. lavaDamage is found through
 * @EventBusSubscriber and cancels lava and on-fire damage for entities that have lava walking. The
 * other two effects have no behaviour in this class.
 */
package dev.dalvaza;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = "cataclysm_nouveau")
public final class CataclysmEffects {
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "cataclysm_nouveau");

    /**
     * The empty anonymous subclass is needed because MobEffect's constructor is protected; the hex
     * number is the effect's packed RGB colour.
     */
    public static final DeferredHolder<MobEffect, MobEffect> LAVA_WALKING = EFFECTS.register("lava_walking",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xEF7426) {});
    public static final DeferredHolder<MobEffect, MobEffect> WATER_WALKING = EFFECTS.register("water_walking",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x63C2E0) {});
    public static final DeferredHolder<MobEffect, MobEffect> CURSED_RAGE = EFFECTS.register("cursed_rage",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xA240CD) {});

    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }

    /**
     * Cancelling drops the hit entirely, but only for the LAVA and ON_FIRE types. Other fire
     * damage, such as IN_FIRE, still applies.
     */
    @SubscribeEvent
    public static void lavaDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().hasEffect(LAVA_WALKING)
                && (event.getSource().is(DamageTypes.LAVA) || event.getSource().is(DamageTypes.ON_FIRE))) {
            event.setCanceled(true);
        }
    }

    private CataclysmEffects() {
    }
}
