/*
 * Checks what players see of the glyphs once the host has started. Every catalogue glyph must have
 * name and description translations with resolved augment texts, and must sit in the Ars schools
 * its element maps to. Each glyph must also carry ability tags and receiver conditions, and offer
 * exactly the augments its cast reads. Finally, the mod's glyphs must already appear in the
 * registry in the shared presentation order.
 */
package dev.dalvaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.init.ModEffect;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import dev.arsconflux.api.glyph.AbilityTags;
import dev.arsconflux.api.glyph.GlyphAbilities;
import dev.arsconflux.api.glyph.GlyphConditions;
import dev.arsconflux.api.glyph.GlyphPresentation;
import dev.dalvaza.casting.MaledictusRage;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import host.Host;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GlyphBookTest {
    @BeforeAll
    static void load() {
        Host.start(null);
    }

    @Test
    void everyKeyTheCodeShowsHasText() {
        for (AbstractSpellPart glyph : GlyphCatalog.ALL) {
            String path = glyph.getRegistryName().getPath();
            assertTrue(Language.getInstance().has("cataclysm_nouveau.glyph_desc." + path), path);
            // If the description still starts with the key prefix, the lookup fell back to the raw
            // key.
            assertFalse(glyph.getBookDescription().startsWith("cataclysm_nouveau."), path);
            assertTrue(Language.getInstance().has("cataclysm_nouveau.glyph_name." + path), path);
            glyph.augmentDescriptions.values().forEach(text -> assertFalse(text.getString().startsWith("cataclysm_nouveau."), path));
        }
        Stream.of("cataclysm_nouveau.validation.modifier", "itemGroup.cataclysm_nouveau", "effect.cataclysm_nouveau.cursed_rage",
                "item.cataclysm_nouveau.tidal_claw_fragment")
                .forEach(key -> assertTrue(Language.getInstance().has(key), key));
        // Checking one concrete string catches a language file that maps keys to themselves or to
        // the wrong text.
        assertEquals("Void Rune", Component.translatable("cataclysm_nouveau.glyph_name.glyph_void_rune").getString());
    }

    @Test
    void glyphsJoinTheSchoolsOfTheirElement() {
        for (AbstractSpellPart glyph : GlyphCatalog.ALL) {
            var schools = ArsSchoolAssignments.schools(glyph.getRegistryName().getPath());
            assertFalse(schools.isEmpty(), glyph.toString());
            // The glyph's own school list must equal the assignment, and each school must list the
            // glyph back, so the link holds both ways.
            assertEquals(schools, glyph.spellSchools, glyph.toString());
            schools.forEach(school -> assertTrue(school.getSpellParts().contains(glyph), glyph + " in " + school));
        }
    }

    @Test
    void hintsAndReceiverConditions() {
        var world = new Host.World();
        GlyphCatalog.ALL.forEach(g -> assertFalse(GlyphAbilities.tags(g.getRegistryName()).isEmpty(), g.toString()));
        assertTrue(GlyphAbilities.has(GlyphCatalog.MONSTROUS.getRegistryName(), AbilityTags.ALLY));

        var monstrous = GlyphCatalog.MONSTROUS.getRegistryName();
        // Monstrous needs a receiver. Null fails and a plain target passes, but a target already
        // under the monstrous effect fails.
        assertFalse(GlyphConditions.test(monstrous, world.caster, null));
        assertTrue(GlyphConditions.test(monstrous, world.caster, world.target));
        world.target.addEffect(new MobEffectInstance(ModEffect.EFFECTMONSTROUS, 200, 0));
        assertFalse(GlyphConditions.test(monstrous, world.caster, world.target));

        var rage = GlyphCatalog.RAGE.getRegistryName();
        // Four stacks pass. The fifth reaches the cap of 5, after which the rage condition fails.
        MaledictusRage.gain(world.target, 4);
        assertTrue(GlyphConditions.test(rage, world.caster, world.target));
        MaledictusRage.gain(world.target, 1);
        assertFalse(GlyphConditions.test(rage, world.caster, world.target));
        // Rune declares no receiver condition at all.
        assertFalse(GlyphConditions.declared(GlyphCatalog.RUNE.getRegistryName()));
    }

    @Test
    void augmentMenusFollowWhatTheCastReads() {
        for (AbstractSpellPart part : GlyphCatalog.ALL) {
            if (!(part instanceof CataclysmEffectGlyph glyph)) continue;
            // Only the two area abilities accept AOE. Every ability except the two walking effects
            // documents Amplify.
            boolean area = glyph.ability == Ability.WITHER_SMOKE || glyph.ability == Ability.LIGHTNING_FIELD;
            assertEquals(area, glyph.compatibleAugments.contains(AugmentAOE.INSTANCE), glyph.toString());
            boolean walking = glyph.ability == Ability.LAVA_WALKING || glyph.ability == Ability.WATER_WALKING;
            assertEquals(!walking, glyph.augmentDescriptions.containsKey(AugmentAmplify.INSTANCE), glyph.toString());
        }
        assertTrue(GlyphCatalog.FIELD.compatibleAugments.contains(AugmentExtendTime.INSTANCE));
        assertFalse(GlyphCatalog.RUNE.compatibleAugments.contains(AugmentExtendTime.INSTANCE));

        List<AbstractSpellPart> ours = GlyphRegistry.getSpellList().stream()
                .filter(p -> p.getRegistryName().getNamespace().equals("cataclysm_nouveau")).toList();
        // A sorted copy is compared with the registry order, which proves the registry already
        // holds the glyphs in ORDERING order.
        assertEquals(ours.stream().sorted(GlyphPresentation.ORDERING).toList(), ours);
    }
}
