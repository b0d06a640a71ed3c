/*
 * Runs the Leviathan's native minefield and bombardment goal under a spell cast by driving a
 * SpellLeviathan through it. A thread-local marks the boss whose goal is ticking, so the spawn
 * hook can tell goal spawns from other spawns, bind them to the cast and track them as children.
 * start first runs the goal as a dry run that only counts candidate spawns, then resets the random
 * seed so the real run makes the same choices. The session then advances an age counter and calls
 * the goal at fixed ages. It culls children in unloaded chunks and ends once the last goal call is
 * past and every child is removed.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Mine_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Cataclysm's Minefield and Bombardment Array, driven by their native goal. */
public final class LeviathanFormations {
    /**
     * Holds the boss whose native goal is ticking on this thread. It is empty outside invoke.
     */
    private static final ThreadLocal<SpellLeviathan> CALL = new ThreadLocal<>();

    public static SpellLeviathan current() {
        return CALL.get();
    }

    private static void invoke(SpellLeviathan boss, int age) {
        // The previous value is saved and restored so nested invocations unwind correctly. The
        // slot is cleared rather than set to null when nothing was there before.
        SpellLeviathan old = CALL.get();
        CALL.set(boss);
        // The goal reads its progress from the animation tick, so the session's age is fed in
        // before each goal tick.
        boss.setAnimationTick(age);
        try {
            boss.nativeGoal().tick();
        } finally {
            if (old == null) CALL.remove(); else CALL.set(old);
        }
    }

    public static boolean loaded(double x, double y, double z) {
        SpellLeviathan boss = current();
        // Always true outside a goal tick. Inside one, the point must be within world bounds and
        // in a loaded chunk.
        return boss == null || boss.level().isInWorldBounds(BlockPos.containing(x, y, z))
                && boss.level().hasChunkAt(BlockPos.containing(x, y, z));
    }

    public static boolean start(Ability ability, ServerLevel world, CastContext cast,
                                double amplification, double duration) {
        if (cast.target() == null || cast.target().getType() == HitResult.Type.MISS
                || !loadedPoint(world, cast.origin())) return false;
        CastContext frame = cast.withExecutor(null);
        SpellLeviathan boss = new SpellLeviathan(world, frame, ability, cast.origin(),
                amplification, duration);
        // A living entity hit becomes the goal's target. Otherwise an armor stand at the origin
        // gives the goal a position to aim at.
        LivingEntity selected = cast.target() instanceof EntityHitResult hit
                && hit.getEntity() instanceof LivingEntity living ? living : null;
        ArmorStand marker = new ArmorStand(world, cast.origin().x, cast.origin().y, cast.origin().z);
        boss.setTarget(selected == null ? marker : selected);
        // The age of the first goal call: 31 for the minefield, 56 for the bombardment array.
        int first = ability == Ability.ABYSS_MINEFIELD ? 31 : 56;
        // A fresh seed is drawn and applied now, so it can be applied again before the real run.
        long seed = boss.getRandom().nextLong();
        boss.getRandom().setSeed(seed);
        // Dry run: count the children the native goal would spawn without keeping them.
        boss.collecting = true;
        try {
            invoke(boss, first);
        } finally {
            boss.collecting = false;
        }
        // If the dry run would spawn nothing, the boss is discarded and the cast fails.
        if (boss.candidates == 0) { boss.discard(); return false; }
        // Restore the seed so the real run repeats the dry run's choices.
        boss.getRandom().setSeed(seed);
        // Session budget. For example, a minefield whose scaled lifetime is 800 gets 910 ticks,
        // and a bombardment array whose scaled beam is 160 gets 420.
        int max = ability == Ability.ABYSS_MINEFIELD
                ? MonstrosityCasting.scaledTicks(800, duration) + 110
                : MonstrosityCasting.scaledTicks(160, duration) + 260;
        return ExecutionSessions.start(new ExecutionSession<>(
                world, frame, boss, max, new ExecutionDriver<>() {
            int age;

            @Override
            public boolean start(ExecutionSession<SpellLeviathan> s) {
                return true;
            }

            @Override
            public boolean tick(ExecutionSession<SpellLeviathan> s) {
                // If the boss's position is out of bounds or unloaded, the session reports done
                // immediately.
                if (!loadedPoint(world, boss.position())) return true;
                age++;
                // The minefield calls the goal once, at age 31. The bombardment array calls it at
                // 56, 76 and 96.
                if (age == first || ability == Ability.ABYSS_BOMBARDMENT_ARRAY
                        && (age == 76 || age == 96)) {
                    // A selected target that died, left the world or sits in an unloaded chunk is
                    // swapped for the marker before the goal runs.
                    if (selected != null && (!selected.isAlive() || selected.isRemoved()
                            || selected.level() != world || !world.hasChunkAt(
                                    selected.blockPosition()))) boss.setTarget(marker);
                    invoke(boss, age);
                }
                // Children in unloaded chunks are removed, so the end condition below can still be
                // reached.
                for (Entity child : boss.children) {
                    if (!child.isRemoved() && !world.hasChunkAt(child.blockPosition()))
                        LeviathanFormations.remove(child);
                }
                int last = ability == Ability.ABYSS_MINEFIELD ? 31 : 96;
                // The session finishes only after the last scheduled goal call and once every
                // tracked child is removed.
                return age > last && boss.children.stream().allMatch(Entity::isRemoved);
            }

            @Override
            public void close(ExecutionSession<SpellLeviathan> s,
                              ExecutionSession.EndReason reason) {
                // Children go first, so portal beams are discarded along with their portals.
                boss.clearChildren();
                marker.discard();
                boss.discard();
            }
        }, hit -> { }, () -> LeviathanCasting.enabled(ability), ExecutionScope.DIRECT));
    }

    private static boolean loadedPoint(ServerLevel world, Vec3 p) {
        return world.isInWorldBounds(BlockPos.containing(p))
                && world.hasChunkAt(BlockPos.containing(p));
    }

    /** Binds each child spawned by the native goal to the cast; other spawns pass through. */
    public static boolean spawn(Level world, Entity child, BooleanSupplier original) {
        SpellLeviathan boss = current();
        if (boss == null) return original.getAsBoolean();
        // Inside a goal tick, a child in an unloaded chunk is dropped and reported as not spawned.
        if (!world.hasChunkAt(child.blockPosition())) { child.discard(); return false; }
        // During the dry run, each child is counted and discarded, but reported as spawned so the
        // goal continues as it normally would.
        if (boss.collecting) { boss.candidates++; child.discard(); return true; }
        LivingEntity owner = boss.cast.damageOwner() == null ? boss.cast.caster() : boss.cast.damageOwner();
        // Mines get the same scaled lifetime as a single cast mine.
        if (child instanceof Abyss_Mine_Entity mine) {
            mine.setCaster(owner);
            ((LeviathanArea) mine).confluxLeviathan$lifetime(
                    MonstrosityCasting.scaledTicks(800, boss.duration));
        } else if (child instanceof Abyss_Blast_Portal_Entity portal) {
            portal.setCaster(owner);
            int beam = MonstrosityCasting.scaledTicks(160, boss.duration);
            ((LeviathanPortal) portal).confluxLeviathan$beamDuration(beam);
            ((LeviathanArea) portal).confluxLeviathan$lifetime(beam + 100);
        } else { child.discard(); return false; }
        NativeDamageContexts.bind(child, boss.cast, boss.amplification);
        // Spawns through the original call. Only children that actually spawned are tracked; the
        // rest are discarded.
        boolean spawned = original.getAsBoolean();
        if (spawned) boss.children.add(child);
        else child.discard();
        return spawned;
    }

    public static void remove(Entity child) {
        // Removing a portal also discards the beam registered as its child.
        if (child instanceof LeviathanPortal portal && portal.confluxLeviathan$child() != null)
            portal.confluxLeviathan$child().discard();
        child.discard();
    }

    private LeviathanFormations() {
    }
}
