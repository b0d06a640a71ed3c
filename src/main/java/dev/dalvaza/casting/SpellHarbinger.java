/*
 * Turns a Harbinger boss entity into a spell body for one cast. The constructor stores the cast,
 * ability and converted amplification, and binds native damage to the cast. It also fixes the
 * powered flag from the caster's health, turns off AI and gravity, and poses the body along the
 * caster's view. The body stands emitterLift below the emitter point, and its sounds are played
 * back at that lifted point. Casting code fetches native goals by simple class name with
 * nativeGoal and drives them. Allies are resolved through HarbingerCasting.allied, and the body is
 * never saved with the world.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.dalvaza.Ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Native Harbinger body, posed for one spell. Runs without AI or gravity;
 * the native goals are looked up by name and driven by the casting code.
 */
public final class SpellHarbinger extends The_Harbinger_Entity {

    public final CastContext cast;
    public final Ability ability;
    public final float amplification;
    public final double emitterLift;
    private final boolean powered;
    public boolean acceptingRepeat;
    public boolean repeatRequested;

    public SpellHarbinger(ServerLevel world, CastContext cast, Ability ability,
                          Vec3 point, double emitterLift, double amplify) {
        super(ModEntities.THE_HARBINGER.get(), world);
        this.cast = cast;
        this.ability = ability;
        // The converted value is what NativeDamageContexts.bind receives below, because
        // `amplification` there is the field, so this assignment must come first.
        this.amplification = Resources.amplification(amplify);
        this.emitterLift = emitterLift;
        NativeDamageContexts.bind(this, cast, amplification);
        // This is read once here and never updated. With a max health of 20, a health of 10 counts
        // as powered and 10.5 does not.
        this.powered = cast.caster().getHealth() <= cast.caster().getMaxHealth() / 2f;
        this.setNoAi(true);
        this.setNoGravity(true);
        pose(point, ExecutionAnchor.viewDirection(cast.caster()));
    }

    /** Places the body below the emitter point and turns it along the direction. */
    public void pose(Vec3 point, Vec3 direction) {
        setPos(point.add(0, -emitterLift, 0));
        // Yaw in degrees from atan2(-x, z): direction (0,0,1) gives 0 and (1,0,0) gives -90.
        setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        yBodyRot = getYRot();
        yHeadRot = getYRot();
        // Pitch is the negated elevation angle, so looking up gives a negative pitch. For example,
        // (0,1,1) has horizontal distance 1 and gives -45.
        setXRot((float) -Math.toDegrees(Math.atan2(direction.y, direction.horizontalDistance())));
    }

    public boolean isPowered() {
        return powered;
    }

    public boolean isAlliedTo(Entity other) {
        // Without a cast, only the body itself counts as an ally.
        return other == this || (cast != null && HarbingerCasting.allied(cast, other));
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    /* Sounds are played from the emitter point rather than the body's feet. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Adding emitterLift back undoes the offset applied in pose, so the sound comes from the
        // point that was passed to pose.
        Vec3 point = position().add(0, emitterLift, 0);
        level().playSound(null, point.x, point.y, point.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    public net.minecraft.world.entity.ai.goal.Goal nativeGoal(String name) {
        // Only an exact simple class name matches, and the first match in goal selector order
        // wins. An absent goal throws IllegalStateException naming it.
        return goalSelector.getAvailableGoals().stream()
                .map(wrapper -> wrapper.getGoal())
                .filter(g -> g.getClass().getSimpleName().equals(name))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Missing native Harbinger goal: " + name));
    }
}
