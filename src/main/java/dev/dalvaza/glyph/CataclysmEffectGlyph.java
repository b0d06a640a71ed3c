/*
 * Turns one Ability into an Ars Nouveau effect glyph. The constructor sets which augments the
 * glyph accepts and how they are described for that ability. When a spell resolves on the server
 * with a living caster, onResolve sends the cast to the casting class that handles the ability.
 * The glyph costs no mana; the cost comes from the ResourceCharge that firstCharge gets from
 * Resources.quote. Four abilities take that charge as an argument, and every other ability runs
 * inside the charge's trigger.
 */
package dev.dalvaza.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.glyph.TriggerPaidGlyph;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.dalvaza.Ability;
import dev.dalvaza.ArsSchoolAssignments;
import dev.dalvaza.casting.AbyssMarkCasting;
import dev.dalvaza.casting.AptrgangrCasting;
import dev.dalvaza.casting.BerserkerCasting;
import dev.dalvaza.casting.GuardianCasting;
import dev.dalvaza.casting.HarbingerActions;
import dev.dalvaza.casting.HarbingerLaser;
import dev.dalvaza.casting.IgnisCasting;
import dev.dalvaza.casting.LeviathanCasting;
import dev.dalvaza.casting.LeviathanLaser;
import dev.dalvaza.casting.LeviathanVolleys;
import dev.dalvaza.casting.MaledictusCasting;
import dev.dalvaza.casting.MonstrosityCasting;
import dev.dalvaza.casting.NativePayloads;
import dev.dalvaza.casting.PriestCasting;
import dev.dalvaza.casting.RemnantCasting;
import dev.dalvaza.casting.Resources;
import dev.dalvaza.casting.RevenantBreath;
import dev.dalvaza.casting.RevenantCasting;
import dev.dalvaza.casting.ScyllaCasting;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * One instance exists per Ability, and every switch in the class is keyed on the final ability
 * field.
 */
public final class CataclysmEffectGlyph extends AbstractEffect implements TriggerPaidGlyph {
    public final Ability ability;

    public CataclysmEffectGlyph(Ability ability) {
        // The registry id and the book-description key both append ability.id to the same "glyph_"
        // prefix, so an id of "x" gives "cataclysm_nouveau:glyph_x" and
        // "cataclysm_nouveau.glyph_desc.glyph_x".
        super(CarrierRegistry.id("cataclysm_nouveau:glyph_" + ability.id), ability.name);
        ArsSchoolAssignments.apply(this);
        this.ability = ability;
        // Only these two abilities list the area augment in compatibleAugments.
        if (ability == Ability.WITHER_SMOKE || ability == Ability.LIGHTNING_FIELD) {
            this.compatibleAugments.add(AugmentAOE.INSTANCE);
            this.augmentDescriptions.put(AugmentAOE.INSTANCE, Component.translatable("cataclysm_nouveau.augment.area_up"));
        }
        // Abilities in this list accept Extend Time and Duration Down; they are the ones whose
        // handlers receive the duration multiplier, and every other ability never has the duration
        // augments added here.
        if (ability == Ability.ABYSS_MARK || ability == Ability.ASHEN_BREATH || ability == Ability.SANDSTORM_RING
                || ability == Ability.MONSTROUS || ability == Ability.SHOULDER_CHECK
                || ability == Ability.BONE_FRACTURE || ability == Ability.LAVA_WALKING
                || ability == Ability.LIGHTNING_FIELD || ability == Ability.THUNDER_CLOUD
                || ability == Ability.WATER_WALKING || ability == Ability.DEATH_LASER
                || ability == Ability.WITHER_SMOKE || ability == Ability.VOID_VORTEX
                || ability == Ability.IGNIS_FLAME_STRIKE
                || ability == Ability.ABYSS_TRIPLE_BLAST
                || ability == Ability.ABYSS_MINE
                || ability == Ability.ABYSS_BLAST
                || ability == Ability.ABYSS_BOMBARDMENT
                || ability == Ability.DIMENSIONAL_RIFT
                || ability == Ability.ABYSS_MINEFIELD
                || ability == Ability.ABYSS_BOMBARDMENT_ARRAY) {
            this.compatibleAugments.add(AugmentExtendTime.INSTANCE);
            this.compatibleAugments.add(AugmentDurationDown.INSTANCE);
            this.augmentDescriptions.put(AugmentExtendTime.INSTANCE, Component.translatable("cataclysm_nouveau.augment.duration_up"));
            this.augmentDescriptions.put(AugmentDurationDown.INSTANCE, Component.translatable("cataclysm_nouveau.augment.duration_down"));
        }
        // The label for Amplify depends on what the ability scales: LAVA_ABSORPTION reads as
        // healing; MONSTROUS, BONE_FRACTURE and CURSED_RAGE read as effect strength; every other
        // ability reads as damage.
        this.augmentDescriptions.put(AugmentAmplify.INSTANCE, Component.translatable(
                ability == Ability.LAVA_ABSORPTION ? "cataclysm_nouveau.augment.healing_up"
                : ability == Ability.MONSTROUS || ability == Ability.BONE_FRACTURE || ability == Ability.CURSED_RAGE
                ? "cataclysm_nouveau.augment.effect_up"
                : "cataclysm_nouveau.augment.increase_damage"));
        // Dampen is labelled by the same three-way choice as Amplify, so the two labels always
        // form a matching pair.
        this.augmentDescriptions.put(AugmentDampen.INSTANCE, Component.translatable(
                ability == Ability.LAVA_ABSORPTION ? "cataclysm_nouveau.augment.healing_down"
                : ability == Ability.MONSTROUS || ability == Ability.BONE_FRACTURE || ability == Ability.CURSED_RAGE
                ? "cataclysm_nouveau.augment.effect_down"
                : "cataclysm_nouveau.augment.decrease_damage"));
        // This runs after the Amplify and Dampen descriptions are put, so for the two walking
        // abilities it removes them again; if it were moved earlier, the puts above would add the
        // labels back.
        if (ability == Ability.LAVA_WALKING || ability == Ability.WATER_WALKING) {
            this.compatibleAugments.remove(AugmentAmplify.INSTANCE);
            this.compatibleAugments.remove(AugmentDampen.INSTANCE);
            this.augmentDescriptions.remove(AugmentAmplify.INSTANCE);
            this.augmentDescriptions.remove(AugmentDampen.INSTANCE);
        }
    }

    @Override
    public void onResolve(HitResult hit, Level level, LivingEntity ignored, SpellStats stats, SpellContext context, SpellResolver resolver) {
        // Client-side resolution and a glyph turned off in config both end here without effect or
        // charge.
        if (!(level instanceof ServerLevel world) || !isEnabled()) return;
        // The caster comes from this frame, not from the LivingEntity parameter, and a missing or
        // dead caster stops the cast before any charge is quoted.
        CastContext frame = CastContext.of(context, hit, null);
        if (frame.caster() == null || !frame.caster().isAlive()) return;
        // The breath, the two Leviathan blasts and the laser take the charge itself as an argument
        // and return straight after, so they never reach the trigger call below.
        if (ability == Ability.ASHEN_BREATH) {
            RevenantBreath.start(world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier(),
                    firstCharge(context, stats.getAugments()));
            return;
        }
        if (ability == Ability.ABYSS_BLAST) {
            LeviathanLaser.start(world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier(),
                    firstCharge(context, stats.getAugments()));
            return;
        }
        if (ability == Ability.ABYSS_TRIPLE_BLAST) {
            LeviathanVolleys.triple(world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier(),
                    firstCharge(context, stats.getAugments()));
            return;
        }
        if (ability == Ability.DEATH_LASER) {
            HarbingerLaser.start(world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier(),
                    firstCharge(context, stats.getAugments()));
            return;
        }
        // The first match in this chain wins, so an ability accepted by two supports() checks goes
        // to the earlier class; NativePayloads handles any ability that no earlier branch matches.
        firstCharge(context, stats.getAugments()).trigger(() -> ability == Ability.ABYSS_MARK
                ? AbyssMarkCasting.start(world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier())
                : ability == Ability.PRIEST_GLARE
                ? PriestCasting.start(world, frame, stats.getAmpMultiplier())
                : BerserkerCasting.supports(ability)
                ? BerserkerCasting.start(ability, world, frame, stats.getAmpMultiplier())
                : ability == Ability.APTRGANGR_SMASH
                ? AptrgangrCasting.smash(world, frame, stats.getAmpMultiplier())
                : ability == Ability.BONE_STORM
                ? RevenantCasting.storm(world, frame, stats.getAmpMultiplier())
                : RemnantCasting.supports(ability)
                ? RemnantCasting.effect(ability, world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier())
                : LeviathanCasting.supports(ability)
                ? LeviathanCasting.effect(ability, world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier())
                : IgnisCasting.supports(ability)
                ? IgnisCasting.effect(ability, world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier())
                : GuardianCasting.supports(ability)
                ? GuardianCasting.effect(ability, world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier())
                : HarbingerActions.supports(ability)
                ? HarbingerActions.effect(ability, world, frame, stats.getAmpMultiplier(), stats.getDurationMultiplier(),
                stats.getAoeMultiplier())
                : MonstrosityCasting.supports(ability)
                ? MonstrosityCasting.effect(ability, world, frame, stats.getAmpMultiplier(),
                stats.getDurationMultiplier())
                : ScyllaCasting.supports(ability)
                ? ScyllaCasting.effect(ability, world, frame, stats.getAmpMultiplier(),
                stats.getDurationMultiplier(), stats.getAoeMultiplier())
                : MaledictusCasting.supports(ability)
                ? MaledictusCasting.effect(ability, world, frame, stats.getAmpMultiplier())
                : NativePayloads.effect(ability, world, frame, stats.getAmpMultiplier()));
    }

    /**
     * Quotes the ability's resource cost for this cast and its augment list; each path through
     * onResolve calls it exactly once.
     */
    public ResourceCharge firstCharge(SpellContext context, List<AbstractAugment> augments) {
        return Resources.quote(context, ability, augments);
    }

    @Override
    public int getDefaultManaCost() {
        // Kept at zero because the glyph is paid through the ResourceCharge rather than through
        // Ars Nouveau mana.
        return 0;
    }

    @Override
    public int getCastingCost() {
        return 0;
    }

    @Override
    public SpellTier defaultTier() {
        return SpellTier.ONE;
    }

    /**
     * Returns Amplify and Dampen for every ability, whichever augments the constructor added to
     * the compatibleAugments field.
     */
    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE);
    }

    @Override
    public void addAugmentDescriptions(Map<AbstractAugment, String> descriptions) {
        // Always writes the damage labels, whatever the ability, unlike the per-ability labels
        // that the constructor chooses.
        descriptions.put(AugmentAmplify.INSTANCE,
                Component.translatable("cataclysm_nouveau.augment.increase_damage").getString());
        descriptions.put(AugmentDampen.INSTANCE,
                Component.translatable("cataclysm_nouveau.augment.decrease_damage").getString());
    }

    @Override
    public String getBookDescription() {
        // Resolved at call time, so the text follows the active language.
        return Component.translatable("cataclysm_nouveau.glyph_desc.glyph_" + ability.id).getString();
    }
}
