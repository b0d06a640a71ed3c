/*
 * Turns a Scylla boss entity into a spell body at the cast point, with AI and gravity off and
 * native damage bound with the given float amplification. The amplification is stored as passed,
 * without Resources conversion, and the phase is forced to 0. An entity counts as an ally when it
 * is allied to the caster, the damage owner or the executor. nativeGoal looks goals up by simple
 * class name, and the body is never saved.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.targeting.Allies;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Native Scylla body, placed at the cast point. Runs without AI or gravity
 * and starts in phase 0.
 */
public final class SpellScylla extends Scylla_Entity {

    public final CastContext cast;
    public final float amplification;

    public SpellScylla(ServerLevel world, CastContext cast, Vec3 point, float amplification) {
        super(ModEntities.SCYLLA.get(), world);
        this.cast = cast;
        this.amplification = amplification;
        NativeDamageContexts.bind(this, cast, amplification);
        this.setPos(point);
        this.setNoAi(true);
        this.setNoGravity(true);
        // Phase 0 is set after position and flags, so every new body starts from the first phase
        // whatever the entity's default.
        this.setPhase(0);
    }

    public boolean isAlliedTo(Entity other) {
        // Any one of the three Allies checks that passes makes the entity an ally; without a cast,
        // only the body itself is one.
        return other == this || (cast != null && (Allies.areAllies(cast.caster(), other)
                || Allies.areAllies(cast.damageOwner(), other)
                || Allies.areAllies(cast.executor(), other)));
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    public net.minecraft.world.entity.ai.goal.Goal nativeGoal(String name) {
        // The first goal whose simple class name equals the argument is returned. Otherwise it
        // throws IllegalStateException naming the goal.
        return goalSelector.getAvailableGoals().stream()
                .map(wrapper -> wrapper.getGoal())
                .filter(goal -> goal.getClass().getSimpleName().equals(name))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Missing native Scylla goal: " + name));
    }
}
