/*
 * Tests a Cataclysm projectile form placed after Ars's projectile carrier, and the validation of
 * what may follow it. The first test casts through the host, with the default carrier profile or a
 * registered piercing one that is restored in a finally block. It checks that the form's own
 * projectile replaced the carrier, that each hit was followed by the rest of the spell, that each
 * hit was billed, and that one flight session was logged. The validation tests run
 * PayloadValidation on recipes built from glyph words and check that refused recipes also fail to
 * cast.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.projectile.Amethyst_Cluster_Projectile_Entity;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellValidation;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.arsconflux.api.projectile.ProjectileForm;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import host.Host;
import java.util.Arrays;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Issue #20: a Cataclysm projectile form after the projectile carrier, and the payload validation. */
class ProjectileFormTest {
    /**
     * With the default profile, one hit is billed once; with a repeating Ars-driven profile and
     * Pierce, the payload hits both zombies and bills twice.
     */
    @ParameterizedTest
    @CsvSource({
            // Ars's projectile carrier as the library profiles it: native flight, billed once.
            "false, projectile amethyst_cluster harm, 1",
            // A carrier profiled Ars-driven and repeated (with Pierce): the payload follows it through both
            // zombies, and each hit is billed and continues the spell.
            "true, projectile amethyst_cluster pierce harm, 2"})
    void formReplacesCarrierAndContinuesSpell(boolean arsDrivenRepeated, String words, int hits) {
        // Starting the host runs the common setup that attaches the form, and its description, to
        // the carrier.
        Host.start(null);
        // Common setup put the form, with its description, on the carrier.
        var form = GlyphCatalog.projectile(Ability.AMETHYST_CLUSTER);
        assertEquals(Component.translatable("cataclysm_nouveau.glyph_desc.glyph_amethyst_cluster").getString(),
                MethodProjectile.INSTANCE.augmentDescriptions.get(form).getString());
        // Saves the default profile so the finally block can restore it after the piercing one is
        // registered.
        CarrierProfile plain = CarrierRegistry.of(MethodProjectile.INSTANCE);
        if (arsDrivenRepeated) CarrierRegistry.register(new CarrierProfile(CarrierRegistry.id("test:piercing"),
                MethodProjectile.INSTANCE, true, true, List.of(AugmentPierce.INSTANCE)));
        try {
            var w = new Host.World();
            // A second zombie at z 10.5, behind the target, gives Pierce something to pass through
            // to.
            var second = EntityType.ZOMBIE.create(w.level);
            second.moveTo(0.5, 1, 10.5, 180, 0);
            w.level.addFreshEntity(second);
            // The session log keeps growing across tests, so its size is noted here and only the
            // entries after it are checked.
            int sessions = ExecutionSessions.log().size();
            assertTrue(w.cast(words.split(" ")));
            w.tick(30);

            // The carrier launched and was taken over: the form's own projectile flew, owned by the caster.
            EntityProjectileSpell carrier = only(w, EntityProjectileSpell.class);
            Amethyst_Cluster_Projectile_Entity payload = only(w, Amethyst_Cluster_Projectile_Entity.class);
            assertSame(w.caster, payload.getOwner());
            assertTrue(carrier.isRemoved() && payload.isRemoved());
            // Each hit landed, then the rest of the spell (Harm, 5) resolved on what it hit.
            List<String> damage = w.damage();
            // Every hit produces two damage lines, the 8.0 thrown hit and then the 5.0 Harm, so
            // two hits give four lines.
            assertEquals(2 * hits, damage.size(), damage.toString());
            for (int i = 0; i < hits; i++) {
                // The i-th hit belongs to the target first and then to the second zombie, in the
                // order of flight.
                String hit = "zombie #" + List.of(w.target, second).get(i).getId();
                assertTrue(damage.get(2 * i).startsWith(hit + " 8.0 thrown by player"), damage.toString());
                assertTrue(damage.get(2 * i + 1).startsWith(hit + " 5.0 indirect_magic by player"), damage.toString());
            }
            // Each hit bills the glyph's mana, so two hits cost twice as much.
            assertEquals(1000 - hits * Ability.AMETHYST_CLUSTER.mana, CapabilityRegistry.getMana(w.caster).getCurrentMana());
            var log = ExecutionSessions.log().subList(sessions, ExecutionSessions.log().size());
            // The regex strips everything up to the last dot and anything from a '<'. The result
            // is compared with a start line, for a null reason, followed by COMPLETED.
            assertEquals(List.of("ProjectileCasting$Flight start", "ProjectileCasting$Flight COMPLETED"), log.stream()
                    .map(e -> e.name().replaceAll(".*\\.|<.*", "") + (e.reason() == null ? " start" : " " + e.reason())).toList());
        } finally {
            // Restores the saved profile even if an assertion failed.
            CarrierRegistry.register(plain);
        }
    }

    /**
     * Without a form, Amplify, Dampen, Extend Time and Duration Down after the carrier are refused
     * while Accelerate is allowed. After a Cataclysm form, only that profile's own augments pass.
     */
    @ParameterizedTest
    @CsvSource({
            // no form: duration and potency augments the carrier did not support before are refused
            "projectile amplify harm, true",
            "projectile dampen harm, true",
            "projectile extend_time harm, true",
            "projectile duration_down harm, true",
            "projectile accelerate harm, false",
            // after a Cataclysm form: only the profile's own augments (Wave also takes duration)
            "projectile ignis_fireball pierce harm, true",
            "projectile ignis_fireball extend_time harm, true",
            "projectile ignis_fireball amplify harm, false",
            "projectile wave extend_time harm, false",
    })
    void validationRefusesModifiersTheCarrierCannotApply(String words, boolean refused) {
        Host.start(null);
        var w = new Host.World();
        // Each word becomes a spell part through part(); a word that matches no glyph in either
        // namespace becomes null.
        List<AbstractSpellPart> recipe = Arrays.stream(words.split(" ")).map(ProjectileFormTest::part).toList();
        var errors = PayloadValidation.validate(recipe);
        assertEquals(refused ? 1 : 0, errors.size());
        if (!refused) return;
        assertEquals(Component.translatable("cataclysm_nouveau.validation.modifier").getString(),
                errors.get(0).makeTextComponentExisting().getString());
        // Ars's full validation finds the same number of errors, so no other rule is behind the
        // refusal.
        assertEquals(errors.size(), SpellValidation.validate(new Spell(recipe)).size(), "only the mod's rule refuses it");
        // Refused casts launch nothing and charge nothing.
        assertFalse(w.cast(words.split(" ")));
        w.tick(5);
        assertEquals(List.of(w.caster, w.target), w.seen());
        assertEquals(1000, CapabilityRegistry.getMana(w.caster).getCurrentMana());
    }

    @Test
    void foreignFirstFormIsLeftToItsOwnGlyph() {
        Host.start(null);
        // The foreign form comes first, so the Extend Time that follows it produces no error here.
        AbstractAugment foreign = new Foreign();
        assertEquals(List.of(), PayloadValidation.validate(List.of(MethodProjectile.INSTANCE, foreign,
                AugmentExtendTime.INSTANCE, EffectHarm.INSTANCE)));
    }

    private static final class Foreign extends AbstractAugment implements ProjectileForm {
        /**
         * A minimal form from a test namespace: it never replaces the carrier and costs nothing.
         */
        Foreign() {
            super(ResourceLocation.fromNamespaceAndPath("test", "glyph_foreign_form"), "Foreign form");
        }

        @Override
        public boolean replace(EntityProjectileSpell carrier, CarrierProfile profile) {
            return false;
        }

        @Override
        public int getDefaultManaCost() {
            return 0;
        }
    }

    private static AbstractSpellPart part(String word) {
        // Looks up the Ars Nouveau glyph first and falls back to the mod's own; "harm" resolves to
        // ars_nouveau:glyph_harm, while "ignis_fireball" falls through to cataclysm_nouveau.
        var part = com.hollingsworth.arsnouveau.api.registry.GlyphRegistry.getSpellpart(ResourceLocation.parse("ars_nouveau:glyph_" + word));
        return part != null ? part : com.hollingsworth.arsnouveau.api.registry.GlyphRegistry.getSpellpart(
                ResourceLocation.parse("cataclysm_nouveau:glyph_" + word));
    }

    static <T extends Entity> T only(Host.World w, Class<T> type) {
        // Fails unless exactly one entity of the type was seen, and the failure message lists
        // everything seen.
        List<T> found = w.seen().stream().filter(type::isInstance).map(type::cast).toList();
        assertEquals(1, found.size(), type.getSimpleName() + " in " + w.seen());
        return found.get(0);
    }
}
