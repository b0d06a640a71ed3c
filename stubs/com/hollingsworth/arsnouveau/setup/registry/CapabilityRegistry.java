// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the mana capability, kept per entity.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.common.capability.ManaCap;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class CapabilityRegistry {
    private static final Map<LivingEntity, IManaCap> MANA = Collections.synchronizedMap(new WeakHashMap<>());

    /** The entity's mana pool, or null when it has none. */
    public static IManaCap getMana(LivingEntity entity) {
        // In this stub an entity has no pool until giveMana is called for it, unlike Ars Nouveau,
        // where players are given a mana capability without such a call.
        return entity == null ? null : MANA.get(entity);
    }

    /** Gives the entity a full mana pool of the given size (replacing any earlier one) and returns it. */
    public static IManaCap giveMana(LivingEntity entity, int maxMana) {
        IManaCap cap = new ManaCap(maxMana);
        MANA.put(entity, cap);
        return cap;
    }

    private CapabilityRegistry() {}
}
