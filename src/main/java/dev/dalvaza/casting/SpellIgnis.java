/*
 * Turns an Ignis boss entity into a spell body that can be reposed for each execution. The
 * constructor binds native damage to the cast with the raw amp and turns off AI and gravity. It
 * then sets the boss phase from IgnisCasting.phase for the caster and derives shield break from
 * that phase. Structures spawned during an execution are tracked in children and removed together
 * by cancelChildren. nativeGoal finds a goal by simple class name, and activeNativeGoal finds the
 * first animation goal that can run. Healing goes to the cast's damage owner, and the body is
 * never saved.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.Ability;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Native Ignis body, posed per spell. Runs without AI or gravity; its boss
 * phase follows the caster.
 */
public final class SpellIgnis extends Ignis_Entity {

    public final CastContext cast;
    public final Ability ability;
    public final double amplification;
    public int spawnedFlames;
    /** Native structures currently belonging to the active execution. */
    final Set<Entity> children = new HashSet<>();

    /** Set once the children have been cancelled. */
    boolean childrenCancelled;

    /**
     * The flag is set before anything is discarded. The loop runs over a copy so the set may
     * change while entities are discarded, and it is cleared afterwards.
     */
    void cancelChildren() {
        childrenCancelled = true;
        List.copyOf(children).forEach(Entity::discard);
        children.clear();
    }
    /** Aim source for native projectile goals. */
    Supplier<LivingEntity> projectileAim;

    public SpellIgnis(ServerLevel world, CastContext cast, Ability ability,
                      Vec3 point, Vec3 direction, double amp) {
        super(ModEntities.IGNIS.get(), world);
        this.cast = cast;
        this.ability = ability;
        this.amplification = amp;
        // Unlike the Harbinger body, the raw amp is bound here without conversion.
        NativeDamageContexts.bind(this, cast, amp);
        this.setNoAi(true);
        this.setNoGravity(true);
        this.pose(point, direction);
        /* Phase is derived from the caster. */
        setBossPhase(IgnisCasting.phase(cast.caster()));
        // Shield break holds only above phase 1, so phase 2 gives true and phase 1 gives false.
        setIsShieldBreak(getBossPhase() > 1);
    }

    /** Reposition and turn the persistent body for the next execution. */
    public void pose(Vec3 point, Vec3 direction) {
        this.setPos(point);
        this.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        // The previous-tick yaw is set too, so the new facing is not interpolated from the last
        // one.
        this.yRotO = this.getYRot();
        this.yBodyRot = this.getYRot();
        this.yHeadRot = this.getYRot();
    }

    public net.minecraft.world.entity.ai.goal.Goal nativeGoal(String name) {
        return goalSelector.getAvailableGoals().stream()
                .map(wrapper -> wrapper.getGoal())
                .filter(g -> g.getClass().getSimpleName().equals(name))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Missing native Ignis goal: " + name));
    }

    /**
     * canUse is called on each animation goal in selector order until one returns true. This
     * throws IllegalStateException when no animation goal can be used.
     */
    public net.minecraft.world.entity.ai.goal.Goal activeNativeGoal() {
        return goalSelector.getAvailableGoals().stream()
                .map(wrapper -> wrapper.getGoal())
                .filter(g -> g instanceof com.github.L_Ender.cataclysm.entity.AnimationMonster.AI.AnimationGoal
                        && g.canUse())
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Missing native goal for Ignis animation"));
    }

    public boolean isAlliedTo(Entity other) {
        return other == this || (cast != null && HarbingerCasting.allied(cast, other));
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    /* Healing goes to the cast's damage owner. */
    @Override
    public void heal(float amount) {
        // Without a cast, the entity heals itself as normal.
        if (cast != null) cast.damageOwner().heal(amount);
        else super.heal(amount);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Passing a null player sends the sound to every nearby listener. It plays at the body's
        // own position under the players category.
        level().playSound(null, getX(), getY(), getZ(),
                sound, SoundSource.PLAYERS, volume, pitch);
    }
}
