// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): casts a spell and resolves its effects on hits.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.api.event.SpellCastEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Casting a touch spell on a target (parts looked up by registry name, e.g. "ars_nouveau:glyph_touch",
 * "cataclysm_nouveau:glyph_void_rune", "ars_nouveau:glyph_amplify"):
 * <pre>
 * Spell spell = new Spell(GlyphRegistry.getSpellpart(ResourceLocation.parse("ars_nouveau:glyph_touch")), effect, amplify);
 * new SpellResolver(new SpellContext(level, spell, caster)).onCastOnEntity(ItemStack.EMPTY, target);
 * </pre>
 * onCast(stack, level) casts with no target (self and projectile forms; touch needs a target and fails);
 * onCastOnBlock casts on a block hit. A cast validates the spell (SpellValidation), posts SpellCastEvent
 * (cancelable), runs the form and, if it went off, posts SpellCastEvent.Post. Mana is not taken here.
 */
public class SpellResolver {
    public SpellContext spellContext;

    public SpellResolver(SpellContext spellContext) {
        this.spellContext = spellContext;
    }

    public boolean onCast(ItemStack stack, Level level) {
        return cast(stack, level, null);
    }

    public boolean onCastOnEntity(ItemStack stack, Entity target) {
        return cast(stack, target.level(), new EntityHitResult(target));
    }

    public boolean onCastOnBlock(ItemStack stack, BlockHitResult hit) {
        return cast(stack, spellContext.getLevel(), hit);
    }

    private boolean cast(ItemStack stack, Level level, HitResult target) {
        Spell spell = spellContext.getSpell();
        if (!SpellValidation.validate(spell).isEmpty()) return false;
        LivingEntity caster = spellContext.getUnwrappedCaster();
        if (NeoForge.EVENT_BUS.post(new SpellCastEvent(caster, spell, spellContext)).isCanceled()) return false;
        AbstractCastMethod form = spell.getCastMethod();
        boolean wentOff = form != null && form.onCast(stack, caster, level, target, getCastStats(), spellContext, this);
        if (wentOff) NeoForge.EVENT_BUS.post(new SpellCastEvent.Post(caster, spell, spellContext));
        return wentOff;
    }

    /** Stats of the augments that follow the form (the first part). */
    public SpellStats getCastStats() {
        return statsAfter(0);
    }

    /** Resolves every effect of the spell on the hit, in order, each with the augments that follow it. */
    public void onResolveEffect(Level level, HitResult hit) {
        // Posts no SpellResolveEvent around the effects, unlike Ars Nouveau's resolver, which
        // posts a cancelable Pre event before it resolves them and a Post event after.
        List<AbstractSpellPart> recipe = spellContext.getSpell().recipe();
        for (int i = 0; i < recipe.size(); i++) {
            if (recipe.get(i) instanceof AbstractEffect effect) {
                effect.onResolve(hit, level, spellContext.getUnwrappedCaster(), statsAfter(i), spellContext, this);
            }
        }
    }

    private SpellStats statsAfter(int index) {
        List<AbstractSpellPart> recipe = spellContext.getSpell().recipe();
        List<AbstractAugment> augments = new ArrayList<>();
        for (int i = index + 1; i < recipe.size() && recipe.get(i) instanceof AbstractAugment augment; i++) {
            augments.add(augment);
        }
        return new SpellStats.Builder().setAugments(augments).build();
    }

    /** A resolver over a copy of the context. */
    @Override
    public SpellResolver clone() {
        return new SpellResolver(spellContext.clone());
    }
}
