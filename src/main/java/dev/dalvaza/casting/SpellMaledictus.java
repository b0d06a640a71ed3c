/*
 * Turns a Maledictus boss entity into a spell body posed at a point and heading, with AI and
 * gravity off and native damage bound to the cast. While a cast owns it, rage is read from and
 * written to the caster through MaledictusRage. The half and quarter health checks use the
 * caster's health, and lookAt is ignored so the pose holds. nativeGoal picks a goal by the state
 * exposed through NativeInternalGoal. Spawned structures are tracked in children and removed
 * together by cancelChildren.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.Ability;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Native Maledictus body, posed on cast. While cast-owned, its rage and
 * health thresholds are taken from the caster.
 */
public final class SpellMaledictus extends Maledictus_Entity {

    public final CastContext cast;
    public final Ability ability;
    public final double amplification;
    /** Every native structure this execution created. */
    final java.util.Set<Entity> children = new java.util.HashSet<>();
    /**
     * Halberd lists are keyed by stage, and LinkedHashMap keeps the stages in the order they were
     * first added.
     */
    final java.util.Map<Integer, java.util.List<com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity>> stages = new java.util.LinkedHashMap<>();
    boolean collecting;
    boolean childrenCancelled;
    int collectingStage;
    public int spawnedHalberds;

    public SpellMaledictus(ServerLevel world, CastContext cast, Ability ability,
                           Vec3 point, Vec3 heading, double amp) {
        super(ModEntities.MALEDICTUS.get(), world);
        this.cast = cast;
        this.ability = ability;
        this.amplification = amp;
        NativeDamageContexts.bind(this, cast, amp);
        this.setNoAi(true);
        this.setNoGravity(true);
        this.pose(point, heading);
    }

    /** Moves the body to the point and turns it along the heading. */
    public void pose(Vec3 point, Vec3 heading) {
        this.setPos(point);
        // Yaw from atan2(-x, z): a heading of (0,0,1) gives 0. The head, body and previous yaw are
        // all set to match.
        this.setYRot((float) Math.toDegrees(Math.atan2(-heading.x, heading.z)));
        float yaw = this.getYRot();
        this.yHeadRot = yaw;
        this.yBodyRot = yaw;
        this.yRotO = yaw;
    }

    public net.minecraft.world.entity.ai.goal.Goal nativeGoal(int state) {
        // Only goals implementing NativeInternalGoal are considered, matched on their state value.
        // The first match wins, and none throws IllegalStateException.
        return goalSelector.getAvailableGoals().stream()
                .map(g -> g.getGoal())
                .filter(g -> g instanceof NativeInternalGoal access
                        && access.confluxMaledictus$state() == state)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "Missing native Maledictus goal " + state));
    }

    /* Cast-owned bodies keep their fixed pose. */
    @Override
    public void lookAt(Entity target, float yawLimit, float pitchLimit) {
        // Without a cast, the body turns toward the target as usual.
        if (cast == null) super.lookAt(target, yawLimit, pitchLimit);
    }

    /* While cast-owned, rage is stored on the caster. */
    @Override
    public int getRageMeter() {
        // Without a cast, the entity's own meter is used.
        return cast == null
                ? super.getRageMeter()
                : MaledictusRage.stacks(cast.caster());
    }

    @Override
    public void setRageMeter(int value) {
        if (cast == null) {
            super.setRageMeter(value);
            return;
        }
        // A value of 0 or less clears the caster's stacks, and a higher value adds only the
        // difference. For example, with 3 stacks, setting 5 gains 2, while setting 2 leaves 3 in
        // place.
        if (value <= 0) MaledictusRage.clear(cast.caster());
        else if (value > getRageMeter()) MaledictusRage.gain(cast.caster(), value - getRageMeter());
    }

    /* While cast-owned, health thresholds follow the caster. */
    @Override
    public boolean isHalfHealth() {
        // With a max health of 20, a caster health of 10 or less counts as half health.
        return cast == null
                ? super.isHalfHealth()
                : cast.caster().getHealth() <= cast.caster().getMaxHealth() * 0.5f;
    }

    @Override
    public boolean isQuarterHealth() {
        // With a max health of 20, a caster health of 5 or less counts as quarter health.
        return cast == null
                ? super.isQuarterHealth()
                : cast.caster().getHealth() <= cast.caster().getMaxHealth() * 0.25f;
    }

    public boolean isAlliedTo(Entity other) {
        return other == this || (cast != null && HarbingerCasting.allied(cast, other));
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(),
                sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** Remove every structure spawned by the active cast. */
    void cancelChildren() {
        // The flag is set first, and a copy is iterated so the set may change while entities are
        // discarded.
        childrenCancelled = true;
        List.copyOf(children).forEach(Entity::discard);
        children.clear();
    }
}
