// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Scylla's keyframe animations, only their lengths.
package com.github.L_Ender.cataclysm.client.animation;

import net.minecraft.client.animation.AnimationDefinition;

public final class Scylla_Projectile_Animation {
    public static final AnimationDefinition CHAIN_JUMP = AnimationDefinition.Builder.withLength(1.5F).build();

    private Scylla_Projectile_Animation() {
    }
}
