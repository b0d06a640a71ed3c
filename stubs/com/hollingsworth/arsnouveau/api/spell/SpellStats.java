// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the augment counts that apply to one part of a spell.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import java.util.ArrayList;
import java.util.List;

public class SpellStats {
    private final List<AbstractAugment> augments;

    private SpellStats(List<AbstractAugment> augments) {
        this.augments = List.copyOf(augments);
    }

    public List<AbstractAugment> getAugments() { return augments; }

    /** How many times the augment appears. */
    public int getBuffCount(AbstractAugment augment) {
        return (int) augments.stream().filter(a -> a == augment).count();
    }

    /** Amplify count minus Dampen count. */
    public double getAmpMultiplier() {
        return getBuffCount(AugmentAmplify.INSTANCE) - getBuffCount(AugmentDampen.INSTANCE);
    }

    /** Extend Time count minus Duration Down count. */
    public double getDurationMultiplier() {
        return getBuffCount(AugmentExtendTime.INSTANCE) - getBuffCount(AugmentDurationDown.INSTANCE);
    }

    public double getAoeMultiplier() { return getBuffCount(AugmentAOE.INSTANCE); }

    public double getAccMultiplier() { return getBuffCount(AugmentAccelerate.INSTANCE); }

    public static class Builder {
        private final List<AbstractAugment> augments = new ArrayList<>();

        public Builder setAugments(List<AbstractAugment> list) {
            augments.clear();
            augments.addAll(list);
            return this;
        }

        public SpellStats build() { return new SpellStats(augments); }
    }
}
