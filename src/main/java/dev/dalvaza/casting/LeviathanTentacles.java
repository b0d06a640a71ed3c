/*
 * Launches Tidal Claws tendons from the caster at a living target and gathers every tentacle
 * spawned during that launch into one chain owned by a session. start validates range, alliance
 * and line of sight, then the driver sets a thread-local chain around the claws' launch call so
 * spawn hooks routed through initial go to child, which tags, binds and records each segment.
 * Ticking discards segments in unloaded chunks and ends once all are removed. Closing cancels the
 * chain, clears the caster's last-tentacle pointer only if it names one of its own segments, and
 * discards them all.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.Attachment.TidalTentacleAttachment;
import com.github.L_Ender.cataclysm.entity.projectile.Tidal_Tentacle_Entity;
import com.github.L_Ender.cataclysm.entity.util.TidalTentacleUtil;
import com.github.L_Ender.cataclysm.init.ModDataAttachments;
import com.github.L_Ender.cataclysm.init.ModItems;
import com.github.L_Ender.cataclysm.items.Tidal_Claws;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;

public final class LeviathanTentacles {
    // Chain being launched on this thread; tentacles spawned meanwhile join it.
    private static final ThreadLocal<LeviathanTentacles> STARTING = new ThreadLocal<>();
    public final CastContext cast;
    public final double amplification;
    /**
     * Insertion-ordered; the same entity is stored only once. Segments whose spawn failed stay
     * here, already removed.
     */
    private final Set<Tidal_Tentacle_Entity> segments = new LinkedHashSet<>();
    /**
     * Once set, every later child is discarded instead of joining.
     */
    private boolean cancelled;

    private LeviathanTentacles(CastContext cast, double amp) {
        this.cast = cast;
        this.amplification = amp;
    }

    public static boolean start(ServerLevel world, CastContext cast, double amp) {
        // Target must be a living, alive, non-spectator, non-allied entity in this world, within
        // 16 blocks (256 is the squared distance), in a loaded chunk.
        if (!(cast.target() instanceof EntityHitResult hit)
                || !(hit.getEntity() instanceof LivingEntity target)
                || !target.isAlive() || target.isSpectator()
                || HarbingerCasting.allied(cast, target)
                || target.level() != world
                || cast.caster().distanceToSqr(target) > 256
                || !world.hasChunkAt(target.blockPosition()))
            return false;
        // Any block collider between the two eye positions blocks the cast; fluids are ignored.
        if (world.clip(new ClipContext(cast.caster().getEyePosition(), target.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cast.caster())).getType()
                != net.minecraft.world.phys.HitResult.Type.MISS)
            return false;
        var chain = new LeviathanTentacles(cast, amp);
        // Session budget of 240 ticks, run with the caster as executor.
        return ExecutionSessions.start(new ExecutionSession<>(world, cast.withExecutor(cast.caster()), chain, 240,
                new ExecutionDriver<>() {
                    @Override public boolean start(ExecutionSession<LeviathanTentacles> s) {
                        // The previous value is saved and put back in finally, so a launch nested
                        // inside another launch on the same thread restores the outer chain.
                        var old = STARTING.get();
                        STARTING.set(chain);
                        try {
                            // Launch uses a default claws stack; the start counts as a success
                            // only if the launch reports success and at least one joined segment
                            // is still alive.
                            return ((Tidal_Claws) ModItems.TIDAL_CLAWS.get()).launchTendonsAt(ModItems.TIDAL_CLAWS.get().getDefaultInstance(), cast.caster(), target)
                                    && chain.segments.stream().anyMatch(e -> !e.isRemoved());
                        } finally { if (old == null) STARTING.remove(); else STARTING.set(old); }
                    }

                    @Override public boolean tick(ExecutionSession<LeviathanTentacles> s) {
                        for (var segment : chain.segments)
                            if (!world.hasChunkAt(segment.blockPosition())) segment.discard();
                        // An empty chain matches at once, so it ends on the first tick.
                        return chain.segments.stream().allMatch(Entity::isRemoved);
                    }

                    @Override public void close(ExecutionSession<LeviathanTentacles> s, ExecutionSession.EndReason reason) {
                        chain.close();
                    }
                }, h -> {}, () -> LeviathanCasting.enabled(Ability.TIDAL_TENTACLE), ExecutionScope.DIRECT));
    }

    /**
     * Spawn hook: with no chain launching on this thread the spawn runs as usual; otherwise the
     * entity, which must then be a Tidal_Tentacle_Entity, joins that chain.
     */
    public static boolean initial(Entity entity, BooleanSupplier spawn) {
        var chain = STARTING.get();
        return chain == null ? spawn.getAsBoolean() : chain.child((Tidal_Tentacle_Entity) entity, spawn);
    }

    public static boolean starting(LivingEntity owner) {
        // Compares the caster by reference, only during a launch on this thread.
        return STARTING.get() != null && STARTING.get().cast.caster() == owner;
    }

    public static void pointerMetadata(LivingEntity owner, Tidal_Tentacle_Entity segment) {
        TidalTentacleAttachment attachment = owner.getData(ModDataAttachments.TIDAL_TENTACLE_ATTACHMENT);
        // Null clears the pointer: UUID becomes null and the id becomes -1.
        attachment.setLastTentacleUUID(segment == null ? null : segment.getUUID());
        attachment.setLastTentacleID(segment == null ? -1 : segment.getId());
    }

    public boolean child(Tidal_Tentacle_Entity child, BooleanSupplier spawn) {
        if (cancelled) {
            child.discard();
            return false;
        }
        ((ManagedTidalTentacle) child).confluxLeviathan$chain(this);
        NativeDamageContexts.bind(child, cast, amplification);
        segments.add(child);
        boolean result = spawn.getAsBoolean();
        // A failed spawn leaves the child discarded.
        if (!result) child.discard();
        return result;
    }

    public boolean owns(Entity entity) { return segments.contains(entity); }

    public boolean ownsPointer() {
        UUID id = cast.caster().getData(ModDataAttachments.TIDAL_TENTACLE_ATTACHMENT).getLastTentacleUUID();
        // False when the caster has no last-tentacle UUID or it names a tentacle from outside this
        // chain.
        return id != null && segments.stream().anyMatch(e -> e.getUUID().equals(id));
    }

    private void close() {
        // Set first so any tentacle spawning during teardown is discarded by child.
        cancelled = true;
        // The pointer is only reset when it names one of this chain's segments, leaving another
        // chain's pointer untouched.
        if (ownsPointer()) {
            TidalTentacleUtil.setLastTentacle(cast.caster(), null);
            pointerMetadata(cast.caster(), null);
        }
        segments.forEach(Entity::discard);
        segments.clear();
    }
}
