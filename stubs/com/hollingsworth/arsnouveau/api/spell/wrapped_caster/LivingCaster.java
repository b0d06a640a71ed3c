// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): a living entity as a spell caster.
package com.hollingsworth.arsnouveau.api.spell.wrapped_caster;

import net.minecraft.world.entity.LivingEntity;

public class LivingCaster implements IWrappedCaster {
    public final LivingEntity livingEntity;

    public LivingCaster(LivingEntity livingEntity) {
        this.livingEntity = livingEntity;
    }

    @Override public LivingEntity getLivingEntity() { return livingEntity; }
}
