// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): who casts which spell in which level.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpellContext {
    private final Level level;
    private final Spell spell;
    private final LivingEntity caster;
    private final IWrappedCaster wrappedCaster;

    public SpellContext(Level level, Spell spell, LivingEntity caster, IWrappedCaster wrappedCaster) {
        this.level = level;
        this.spell = spell;
        this.caster = caster;
        this.wrappedCaster = wrappedCaster;
    }

    /** Cast by a living entity, wrapped as a LivingCaster. */
    public SpellContext(Level level, Spell spell, LivingEntity caster) {
        this(level, spell, caster, new LivingCaster(caster));
    }

    public Level getLevel() { return level; }

    public Spell getSpell() { return spell; }

    public IWrappedCaster getCaster() { return wrappedCaster; }

    public LivingEntity getUnwrappedCaster() { return caster; }

    /** A copy with a copy of the spell. */
    @Override
    public SpellContext clone() {
        return new SpellContext(level, spell.clone(), caster, wrappedCaster);
    }
}
