/*
 * Runs a timed Scylla area attack, either a thunder cloud or a lightning row, by driving a native
 * Scylla goal on a spell-owned Scylla body inside an execution session. effect checks the hit and
 * the loaded area, then picks a living non-allied target or an armor stand marker facing the look
 * direction. It sizes the goal's attack window and the session lifetime, then hands the session to
 * ExecutionSessions. The anonymous driver starts the goal with a sound, advances the body's attack
 * clock each tick while the target stays valid, and stops the goal on close. The session counts as
 * enabled while every effect glyph for this ability is enabled.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.github.L_Ender.cataclysm.init.ModSounds;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.targeting.Allies;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Scylla area controllers backed by shared session lifecycle. */
public final class ScyllaTimedCasting {
    /**
     * Returns false without starting anything in four cases: the cast missed, no point is
     * available, the 16-block area around the point is not loaded, or, for the cloud, the block
     * ten above the point is outside the world. Otherwise it returns whether the session started.
     */
    public static boolean effect(Ability ability, ServerLevel world, CastContext cast, double amp, double duration) {
        if (cast.target() == null || cast.target().getType() == HitResult.Type.MISS) return false;
        // The lightning row strikes along the ground, so it uses a ground point derived from the
        // cast; the cloud is centred on the cast origin.
        Vec3 point = ability == Ability.LIGHTNING_ROW ? NativePayloads.groundPoint(world, cast) : cast.origin();
        if (point == null || !MonstrosityCasting.loadedArea(world, point, 16)) return false;
        if (ability == Ability.THUNDER_CLOUD && !world.isInWorldBounds(BlockPos.containing(point.add(0, 10, 0)))) return false;
        Vec3 look = MonstrosityCasting.direction(cast);
        SpellScylla boss = new SpellScylla(world, cast, point, Resources.amplification(amp));
        // Allies of the damage owner are never chosen as the goal's target; in that case, and for
        // block hits, the code falls back to the marker below.
        LivingEntity target = cast.target() instanceof EntityHitResult hit
                && hit.getEntity() instanceof LivingEntity living
                && !Allies.areAllies(cast.damageOwner(), living)
                ? living : null;
        if (target == null) {
            // The marker is not added to the world here; it only gives the goal a position and a
            // facing. atan2(-x, z) turns the look vector into a yaw, so a look of (0, 0, 1) gives
            // 0 degrees.
            var marker = new ArmorStand(world, point.x, point.y, point.z);
            marker.setYRot((float) Math.toDegrees(Math.atan2(-look.x, look.z)));
            target = marker;
        }
        boss.setTarget(target);
        var goal = boss.nativeGoal(ability == Ability.THUNDER_CLOUD ? "ThunderCloud" : "Scylla_Lightning_Explosion");
        // The attack window scales a 31-tick base by duration and is clamped to 1..120 ticks.
        int warning = CataclysmConfig.scyllaCloudWarmup(), attack = Math.max(1, Math.min(120,
                MonstrosityCasting.scaledTicks(31, duration)));
        // For example, a warmup of 20 and an attack of 31 gives a cloud life of 53, leaving 2
        // ticks of slack. The row uses a fixed 57, two more than the 55 ticks its driver runs.
        int life = ability == Ability.THUNDER_CLOUD ? warning + attack + 2 : 57;
        var session = new ExecutionSession<SpellScylla>(world, cast, boss, life, new ExecutionDriver<>() {
            private int ticks;
            public boolean start(ExecutionSession<SpellScylla> ignored) {
                goal.start();
                world.playSound(null, point.x, point.y, point.z, ModSounds.SUPER_LIGHTNING.get(),
                        SoundSource.PLAYERS, .4f, 1);
                return true;
            }

            public boolean tick(ExecutionSession<SpellScylla> ignored) {
                // Ends the session once the target is dead, in another level or unloaded, or more
                // than 48 blocks from the point (2304 is 48 squared).
                LivingEntity selected = boss.getTarget();
                if (selected == null || !selected.isAlive() || selected.level() != world
                        || !world.hasChunkAt(selected.blockPosition()) || selected.position().distanceToSqr(point) > 2304) {
                    return true;
                }
                // tick is the zero-based value before the increment, while the return checks
                // compare the incremented count.
                int tick = ticks++;
                if (ability == Ability.THUNDER_CLOUD) {
                    if (!world.isInWorldBounds(BlockPos.containing(point.add(0, 10, 0)))) return true;
                    // The body's attack clock runs 55 + tick during warmup, then cycles through
                    // 115..145 with period 31. With warning 20, tick 25 gives 115 + 5 = 120.
                    boss.attackTicks = tick < warning ? 55 + tick : 115 + ((tick - warning) % 31);
                    if (tick % 2 == 0) world.sendParticles(ModParticle.RAIN_CLOUD.get(), point.x,
                            point.y + 9.5, point.z, 5, 3, .15, 3, .01);
                    // Flashes and plays the strike sound on the last warmup tick; max(0) moves
                    // this to tick 0 when the warmup is zero or negative.
                    if (tick == Math.max(0, warning - 1)) {
                        world.sendParticles(ModParticle.LIGHTNING_EXPLODE.get(), point.x,
                                point.y + 9.5, point.z, 1, 0, 0, 0, 0);
                        world.playSound(null, point.x, point.y + 9.5, point.z, ModSounds.SUPER_LIGHTNING.get(),
                                SoundSource.PLAYERS, .4f, 1);
                    }
                    // The native goal is ticked only inside the attack window, and the driver
                    // reports completion once warning + attack ticks have run.
                    if (tick >= warning && tick < warning + attack) goal.tick();
                    return ticks >= warning + attack;
                }
                // The row's attack clock is simply the elapsed tick, and the driver finishes after
                // 55 ticks.
                boss.attackTicks = tick;
                if (!MonstrosityCasting.loadedArea(world, selected.position(), 16)) return true;
                goal.tick();
                return ticks >= 55;
            }

            public void close(ExecutionSession<SpellScylla> ignored, ExecutionSession.EndReason reason) {
                // Stops the goal for every end reason, including an early exit when the target is
                // lost.
                goal.stop();
            }
        }, hit -> {}, () -> GlyphCatalog.ALL.stream()
                .filter(g -> g instanceof CataclysmEffectGlyph ef && ef.ability == ability)
                .allMatch(g -> g.isEnabled()), ExecutionScope.DIRECT);
        return ExecutionSessions.start(session);
    }

    private ScyllaTimedCasting() {}
}
