/*
 * Runs a Maledictus ability as a timed session driving an unspawned SpellMaledictus frame and its
 * native goal, anchored at the caster's feet for the halberd cleave and at the aimed point
 * otherwise. Each tick it checks the geometry is still present, steers the heading (cleave only),
 * reposes the frame around the goal tick, moves an armor-stand aim marker and runs visuals, ending
 * at a fixed lifetime. For the cleave it also locks the actor, stops its navigation, claims its
 * actions and unlocks it on close.
 */
package dev.dalvaza.casting;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One actuation host for the Maledictus abilities; the halberd cleave is anchored at the caster's
 * feet, the others at the targeted point.
 */
final class MaledictusActions {
    private MaledictusActions() {}

    static boolean start(Ability ability, ServerLevel world, CastContext spell, double amplification) {
        boolean cleave = ability == Ability.HALBERD_CLEAVE;
        // A missing or missed target refuses the cast before anything is created.
        if (spell.target() == null || spell.target().getType() == HitResult.Type.MISS) return false;
        // An entity hit aims at that entity's position; a block hit aims at the spell origin.
        Vec3 aimed = spell.target() instanceof EntityHitResult entityHit ? entityHit.getEntity().position() : spell.origin();
        ExecutionAnchor anchor = cleave
                ? ExecutionAnchor.beneficial(spell, ExecutionAnchor.Basis.FEET, Vec3.ZERO)
                : ExecutionAnchor.position(aimed, MonstrosityCasting.direction(spell));
        if (anchor == null) return false;
        ActionGeometry geometry = new ActionGeometry(world, spell, anchor);
        // The cleave's presence check uses a radius of 17, every other ability 8.
        int radius = cleave ? 17 : 8;
        if (!geometry.present(spell, radius)) return false;

        // The code below treats this actor as possibly null, and the cleave-only steps check for
        // that.
        LivingEntity actor = anchor.entity();

        CastContext context = spell.withExecutor(actor);
        SpellMaledictus frame = new SpellMaledictus(world, context, ability, geometry.point(),
                geometry.initialFacing, amplification);
        // Marker the boss aims at; it is moved along the heading every tick.
        ArmorStand aim = new ArmorStand(world, aimed.x, aimed.y, aimed.z);
        frame.setTarget(aim);
        Goal goal = frame.nativeGoal(cleave ? 26 : 7);
        // Lifetimes are 73 ticks for the cleave and 66 otherwise; the goal gets 26 or 7.
        int lifetime = cleave ? 73 : 66;

        ExecutionDriver<SpellMaledictus> driver = new ExecutionDriver<>() {
            int age;
            boolean started;
            Vec3 heading = geometry.initialFacing;

            private void pose() {
                if (cleave) geometry.pose(frame, heading);
                else frame.pose(geometry.point(), heading);
                // Attack and tick counters are set from age, so the frame's animation position
                // follows this session rather than its own counting.
                frame.attackTicks = age;
                frame.tickCount = age;
                frame.setDeltaMovement(Vec3.ZERO);
                aim.setPos(geometry.aimPoint(heading));
            }

            @Override
            public boolean occupiesCaster() {
                // Only a cleave whose anchored actor is the caster occupies the caster.
                return cleave && actor != null && actor == spell.caster();
            }

            @Override
            public List<ExecutionClaim> claims(ExecutionSession<SpellMaledictus> session) {
                return cleave && actor != null ? List.of(ExecutionClaim.action(actor)) : List.of();
            }

            @Override
            public Vec3 incomingDirection() {
                return heading;
            }

            @Override
            public boolean start(ExecutionSession<SpellMaledictus> session) {
                started = true;
                if (cleave) {
                    MaledictusCasting.lock(actor);
                    if (actor instanceof Mob mob) mob.getNavigation().stop();
                }
                heading = geometry.desired(heading);
                pose();
                goal.start();
                // Posing again after the goal runs means the position, counters and zero motion
                // are the ones set here, not whatever the goal left.
                pose();
                return true;
            }

            @Override
            public boolean tick(ExecutionSession<SpellMaledictus> session) {
                // Losing presence finishes the session as DENIED and returns false, so the end
                // reason is DENIED rather than a normal completion.
                if (!geometry.present(spell, radius)) {
                    session.finish(ExecutionSession.EndReason.DENIED);
                    return false;
                }
                age++;
                if (cleave) heading = geometry.steer(heading, true);
                pose();
                goal.tick();
                pose();
                frame.aiStep();
                MaledictusVisuals.tick(world, frame, actor, cleave, age);
                return age >= lifetime;
            }

            @Override
            public void close(ExecutionSession<SpellMaledictus> session, ExecutionSession.EndReason reason) {
                // Children are cancelled on every end except normal completion.
                if (reason != ExecutionSession.EndReason.COMPLETED) frame.cancelChildren();
                if (started) goal.stop();
                if (cleave) MaledictusCasting.unlock(actor);
                aim.discard();
                frame.discard();
            }
        };

        // Two ticks beyond the lifetime give the driver's own age check room to end the session
        // first.
        ExecutionSession<SpellMaledictus> session = new ExecutionSession<>(world, context, frame, lifetime + 2,
                BodyPhantomSync.wrap(ability, frame, driver), hit -> {}, () -> MaledictusCasting.enabled(ability),
                ExecutionScope.DIRECT);
        // The cleave starts by replacing; the other abilities start normally.
        return cleave ? ExecutionSessions.startReplacing(session) : ExecutionSessions.start(session);
    }
}
