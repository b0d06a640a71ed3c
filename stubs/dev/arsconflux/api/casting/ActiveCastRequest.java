// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import net.minecraft.world.entity.LivingEntity;

/** A caster about to cast (or having cast) a spell. */
public record ActiveCastRequest(LivingEntity caster, Spell spell) {}
