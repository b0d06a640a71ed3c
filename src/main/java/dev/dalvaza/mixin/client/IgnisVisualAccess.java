/*
 * Mixin interface that, once an Ignis_Entity is cast to it, lets client code call four of the
 * entity's particle routines with their native parameters, and read or overwrite its prevBladePos
 * vector.
 */
package dev.dalvaza.mixin.client;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = Ignis_Entity.class, remap = false)
public interface IgnisVisualAccess {
    @Invoker("SwingParticles") void cataclysm$swingParticles();
    @Invoker("PatternParticle") void cataclysm$pattern(float radius, float y, float speed, boolean soul);
    @Invoker("Sphereparticle") void cataclysm$sphere(float height, float size, float count);
    @Invoker("StrikeParticle") void cataclysm$strike(float distance, int count, float yOffset);
    @Accessor("prevBladePos") Vec3 cataclysm$previousBlade();
    @Accessor("prevBladePos") void cataclysm$previousBlade(Vec3 value);
}
