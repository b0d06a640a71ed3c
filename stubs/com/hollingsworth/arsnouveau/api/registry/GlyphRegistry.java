// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the registry of spell parts by registry name.
package com.hollingsworth.arsnouveau.api.registry;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class GlyphRegistry {
    private static final Map<ResourceLocation, AbstractSpellPart> PARTS = new LinkedHashMap<>();

    static {
        // Ars Nouveau's own parts that the mod and the host use.
        List.of(MethodTouch.INSTANCE, MethodSelf.INSTANCE, MethodProjectile.INSTANCE, EffectHarm.INSTANCE,
                AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE, AugmentAOE.INSTANCE, AugmentExtendTime.INSTANCE,
                AugmentDurationDown.INSTANCE, AugmentAccelerate.INSTANCE, AugmentPierce.INSTANCE)
                .forEach(GlyphRegistry::registerSpell);
    }

    /** Registers the part under its registry name; another part with the same name is refused. */
    public static AbstractSpellPart registerSpell(AbstractSpellPart part) {
        AbstractSpellPart old = PARTS.putIfAbsent(part.getRegistryName(), part);
        if (old != null && old != part) throw new IllegalArgumentException("Duplicate spell part " + part.getRegistryName());
        return part;
    }

    /** The part registered under the name, or null. */
    public static AbstractSpellPart getSpellpart(ResourceLocation id) {
        return PARTS.get(id);
    }

    public static Map<ResourceLocation, AbstractSpellPart> getSpellpartMap() {
        return Collections.unmodifiableMap(PARTS);
    }

    public static List<AbstractSpellPart> getSpellList() {
        return new ArrayList<>(PARTS.values());
    }

    private GlyphRegistry() {}
}
