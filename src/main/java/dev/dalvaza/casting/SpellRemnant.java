/*
 * Turns an Ancient Remnant boss entity into a spell body posed at the cast point, with AI and
 * gravity off and native damage bound to the cast. Casting code reaches its native goals either by
 * the NativeInternalGoal state value or, for the monolith attack, by class name. Entities it
 * spawns are listed in children. clear discards all of them and then the body itself. The body
 * plays no boss music and is never saved.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.Ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Native Ancient Remnant body, posed at the cast point. Runs without AI or
 * gravity; its children are discarded together with it.
 */
public final class SpellRemnant extends Ancient_Remnant_Entity {

    public final CastContext cast;
    public final Ability ability;
    public final List<Entity> children = new ArrayList<>();

    public SpellRemnant(ServerLevel world, CastContext cast, Ability ability,
                        Vec3 point, Vec3 direction, double amp) {
        super(ModEntities.ANCIENT_REMNANT.get(), world);
        this.cast = cast;
        this.ability = ability;
        this.setNoAi(true);
        this.setNoGravity(true);
        this.pose(point, direction);
        // Binding happens after pose here, whereas most other bodies bind before posing.
        NativeDamageContexts.bind(this, cast, amp);
    }

    public void pose(Vec3 point, Vec3 direction) {
        this.setPos(point);
        this.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        float yaw = this.getYRot();
        this.yHeadRot = yaw;
        // The previous head yaw is set as well, so neither the head nor the body is interpolated
        // from an old facing.
        this.yHeadRotO = yaw;
        this.yBodyRot = yaw;
        this.yRotO = yaw;
    }

    public net.minecraft.world.entity.ai.goal.Goal nativeGoal(int state) {
        // Matches the first goal implementing NativeInternalGoal whose state equals the argument.
        // Otherwise it throws NoSuchElementException.
        return goalSelector.getAvailableGoals().stream()
                .map(g -> g.getGoal())
                .filter(g -> g instanceof NativeInternalGoal n
                        && n.confluxMaledictus$state() == state)
                .findFirst()
                .orElseThrow();
    }

    /**
     * The simple class name must be exactly RemnantMonolithAttackGoal, or NoSuchElementException
     * is thrown.
     */
    public net.minecraft.world.entity.ai.goal.Goal monolithGoal() {
        return goalSelector.getAvailableGoals().stream()
                .map(g -> g.getGoal())
                .filter(g -> g.getClass().getSimpleName().equals("RemnantMonolithAttackGoal"))
                .findFirst()
                .orElseThrow();
    }

    public boolean isAlliedTo(Entity other) {
        return other == this || (cast != null && HarbingerCasting.allied(cast, other));
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    public SoundEvent getBossMusic() {
        return null;
    }

    public void clear() {
        // The children are discarded and the list emptied before the body discards itself, so no
        // child entry outlives the body in this list.
        children.forEach(Entity::discard);
        children.clear();
        discard();
    }
}
