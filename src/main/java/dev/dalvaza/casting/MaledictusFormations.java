/*
 * Places a temporary SpellMaledictus at a ground point and fills its stages map with halberds
 * while collecting is true. An execution session then releases those stages one phase per tick.
 * The stages map is the shared state: stage() removes and releases one phase, discardPending()
 * throws away whatever is left, and close() always discards the frame. The cast only starts when
 * some phase that is eligible at the frame's current health holds halberds.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.init.ModSounds;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.mixin.MaledictusAttackAccess;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

final class MaledictusFormations {
    /**
     * Returns false without starting a session when there is no ground point, the area is not
     * loaded, or no stage is usable. Otherwise it returns the result of ExecutionSessions.start.
     */
    static boolean start(Ability ability, ServerLevel world, CastContext cast, double amp) {
        Vec3 point = NativePayloads.groundPoint(world, cast);
        // The same radius is used for the load check at start and again on every tick.
        int radius = ability == Ability.PHANTOM_SPIRAL ? 12 : 8;
        if (point == null || !MonstrosityCasting.loadedArea(world, point, radius)) return false;
        CastContext context = cast.withExecutor(null);
        SpellMaledictus boss = new SpellMaledictus(world, context, ability, point,
                MonstrosityCasting.direction(cast), amp);
        MaledictusAttackAccess access = (MaledictusAttackAccess) (Object) boss;
        boss.collecting = true;
        // The finally block resets collecting even if a formation call throws.
        try {
            if (ability == Ability.PHANTOM_SPIRAL) {
                access.confluxMaledictus$spiral(6, 10, 1D, .75D, .2D, 1);
                access.confluxMaledictus$spiral(4, 10, 1D, 1.2D, .15D, 1);
            } else {
                access.confluxMaledictus$ring(14, 14F, 7 + boss.getRandom().nextInt(3), 4D, 1);
                // collectingStage changes between the four rings so that later rings are grouped
                // under later phases.
                boss.collectingStage = 1;
                access.confluxMaledictus$ring(16, 16F, 10 + boss.getRandom().nextInt(5), 5.5D, 1);
                boss.collectingStage = 3;
                access.confluxMaledictus$ring(18, 18F, 13 + boss.getRandom().nextInt(8), 6.5D, 1);
                boss.collectingStage = 4;
                access.confluxMaledictus$ring(20, 20F, 16 + boss.getRandom().nextInt(10), 7.5D, 1);
            }
        } finally {
            boss.collecting = false;
        }
        // At full health only phases below 3 count. A build whose halberds all sit in phases 3 and
        // above is discarded, and false is returned.
        boolean usable = boss.stages.entrySet().stream()
                .anyMatch(entry -> eligible(boss, entry.getKey()) && !entry.getValue().isEmpty());
        if (!usable) {
            discardPending(boss);
            boss.discard();
            return false;
        }
        return ExecutionSessions.start(new ExecutionSession<>(world, context, boss, 8,
                new ExecutionDriver<>() {
            // Counts ticks after start(), which has already released phase 0.
            int age;

            @Override
            public boolean start(ExecutionSession<SpellMaledictus> session) {
                boss.playSound(ModSounds.PHANTOM_SPEAR.get(), 1F, 1F);
                stage(world, boss, 0);
                return true;
            }

            @Override
            public boolean tick(ExecutionSession<SpellMaledictus> session) {
                if (!MonstrosityCasting.loadedArea(world, point, radius)) {
                    session.finish(ExecutionSession.EndReason.WORLD_UNLOADED);
                    return false;
                }
                // Pre-increment means the first tick releases phase 1. tick returns true once age
                // reaches 1 for Phantom Spiral or 4 otherwise, after that age's phase has been
                // released.
                stage(world, boss, ++age);
                return age >= (ability == Ability.PHANTOM_SPIRAL ? 1 : 4);
            }

            @Override
            public void close(ExecutionSession<SpellMaledictus> session, ExecutionSession.EndReason reason) {
                // Any end other than COMPLETED also cancels the frame's children. Every end
                // discards unreleased halberds and then the frame.
                if (reason != ExecutionSession.EndReason.COMPLETED) boss.cancelChildren();
                discardPending(boss);
                boss.discard();
            }
        }, halberd -> {}, () -> MaledictusCasting.enabled(ability), ExecutionScope.DIRECT));
    }

    // Phases 3 and later only release while the frame is at reduced health.
    private static boolean eligible(SpellMaledictus boss, int phase) {
        // Phase 3 needs half health and phase 4 and above need quarter health. The check is made
        // again at release, so health at that tick decides.
        return phase < 3 || (phase == 3 ? boss.isHalfHealth() : boss.isQuarterHealth());
    }

    private static void stage(ServerLevel world, SpellMaledictus boss, int phase) {
        // remove means each phase is released at most once, and a phase with no entry does
        // nothing.
        var list = boss.stages.remove(phase);
        if (list == null) return;
        for (var halberd : list) {
            // Halberds are discarded when their phase is not eligible or when
            // MaledictusCasting.child returns false, so none stay behind unmanaged.
            if (!eligible(boss, phase) || !MaledictusCasting.child(world, halberd, boss)) halberd.discard();
        }
    }

    private static void discardPending(SpellMaledictus boss) {
        // Discarding comes before clear, because once the map is cleared the halberds can no
        // longer be reached.
        boss.stages.values().forEach(list -> list.forEach(Entity::discard));
        boss.stages.clear();
    }

    private MaledictusFormations() {}
}
