// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): who casts a spell, as SpellContext.getCaster() returns it.
package com.hollingsworth.arsnouveau.api.spell.wrapped_caster;

import net.minecraft.world.entity.LivingEntity;

public interface IWrappedCaster {
    /** The living entity behind this caster, or null when there is none. */
    LivingEntity getLivingEntity();
}
