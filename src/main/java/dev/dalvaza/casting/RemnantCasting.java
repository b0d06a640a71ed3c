/*
 * Dispatches the Remnant abilities and provides the shared spawn handling that the remnant
 * sessions use. effect sends charge and sweep to RemnantActions and the stele array and triple
 * quake to RemnantFormations; it runs the sandstorm ring, single stele and stomp here, as
 * execution sessions over a SpellRemnant frame. Native remnant code is run while invoke has
 * installed a per-thread handler. spawn routes each child to that handler, which normally calls
 * add to set owners, bind the damage context, add the entity to the world and record it in the
 * frame's children. rejectDamage reads that bound context to spare allies from sandstorm and stele
 * damage.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.effect.Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ancient_Desert_Stele_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.EarthQuake_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.mixin.RemnantMonolithAccess;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RemnantCasting {
    // Per-thread handler that takes over entities spawned by native code
    private static final ThreadLocal<Function<net.minecraft.world.entity.Entity, Boolean>> BIRTH =
            new ThreadLocal<>();

    /**
     * Installs birth for the duration of call and then restores whatever handler was there before,
     * so calls can nest. If there was no earlier handler, the thread is left with none.
     */
    public static void invoke(Function<net.minecraft.world.entity.Entity, Boolean> birth,
                              Runnable call) {
        var previous = BIRTH.get();
        BIRTH.set(birth);
        try {
            call.run();
        } finally {
            if (previous == null) {
                BIRTH.remove();
            } else {
                BIRTH.set(previous);
            }
        }
    }

    /**
     * With no handler on this thread, the supplied original spawn runs. Otherwise the handler
     * receives the child instead, and its result is returned as the spawn's success.
     */
    public static boolean spawn(net.minecraft.world.entity.Entity child,
                                java.util.function.BooleanSupplier original) {
        var birth = BIRTH.get();
        return birth == null ? original.getAsBoolean()
                : birth.apply(child);
    }

    public static boolean supports(Ability ability) {
        return RemnantActions.supports(ability)
                || ability == Ability.DESERT_STELE_ARRAY
                || ability == Ability.REMNANT_TRIPLE_QUAKE
                || ability == Ability.SANDSTORM_RING
                || ability == Ability.DESERT_STELE
                || ability == Ability.REMNANT_STOMP;
    }

    /**
     * Returns true when any glyph in the catalog for this ability is enabled; if several glyphs
     * share an ability, one enabled glyph is enough.
     */
    public static boolean enabled(Ability ability) {
        return GlyphCatalog.ALL.stream().anyMatch(glyph -> glyph instanceof
                CataclysmEffectGlyph effect &&
                effect.ability == ability && effect.isEnabled());
    }

    /**
     * Applies only on the server and only to sandstorm or stele entities. It returns true when the
     * entity carries a bound cast context and HarbingerCasting.allied judges the target allied to
     * that cast; entities with no bound context are never rejected.
     */
    public static boolean rejectDamage(net.minecraft.world.entity.Entity source,
                                       net.minecraft.world.entity.Entity target) {
        if (source.level().isClientSide
                || !(source instanceof Sandstorm_Entity)
                && !(source instanceof Ancient_Desert_Stele_Entity)) {
            return false;
        }
        CastContext cast = NativeDamageContexts.context(source);
        return cast != null && HarbingerCasting.allied(cast, target);
    }

    /**
     * A position counts as loaded only when it lies within world bounds and its chunk is present.
     */
    private static boolean loaded(ServerLevel w, Vec3 p) {
        return w.isInWorldBounds(BlockPos.containing(p))
                && w.hasChunkAt(BlockPos.containing(p));
    }

    /**
     * Returns whether a session or action started, and any other ability returns false. duration
     * is used only by the sandstorm ring.
     */
    public static boolean effect(Ability ability, ServerLevel world,
                                 CastContext cast, double amp, double duration) {
        if (RemnantActions.supports(ability)) {
            return RemnantActions.start(ability, world, cast, amp);
        }
        if (ability == Ability.DESERT_STELE_ARRAY ||
                ability == Ability.REMNANT_TRIPLE_QUAKE) {
            return RemnantFormations.start(ability, world, cast, amp);
        }
        if (ability == Ability.SANDSTORM_RING) {
            return storms(world, cast, amp, duration);
        }
        if (ability == Ability.DESERT_STELE) {
            return stele(world, cast, amp);
        }
        if (ability == Ability.REMNANT_STOMP) {
            return stomp(world, cast, amp);
        }
        return false;
    }

    /**
     * Adopts one entity spawned by native code for frame. Anything outside loaded chunks is
     * discarded and refused. The owner is the cast's damage owner, or the caster when there is
     * none. Quakes switch to mode 2 and are tagged with the ability, and storms are linked to the
     * frame. Each child is bound to the cast and amp before it is added, and a refused add also
     * discards it. Only children that are actually added enter frame.children, which the sessions
     * poll to decide when they are done.
     */
    static boolean add(ServerLevel world, SpellRemnant frame,
                       net.minecraft.world.entity.Entity child, double amp) {
        if (!loaded(world, child.position())) {
            child.discard();
            return false;
        }
        LivingEntity owner = frame.cast.damageOwner() == null
                ? frame.cast.caster() : frame.cast.damageOwner();
        if (child instanceof EarthQuake_Entity quake) {
            quake.setOwner(owner);
            ManagedProjectile managed = (ManagedProjectile) quake;
            managed.confluxCataclysm$mode(2);
            managed.confluxCataclysm$sourceAbility(frame.ability);
        }
        if (child instanceof Sandstorm_Entity storm) {
            storm.setCaster(owner);
            ((RemnantStorm) storm).confluxRemnant$frame(frame);
        }
        if (child instanceof Ancient_Desert_Stele_Entity stele) {
            stele.setCaster(owner);
        }
        NativeDamageContexts.bind(child, frame.cast, amp);
        if (!world.addFreshEntity(child)) {
            child.discard();
            return false;
        }
        frame.children.add(child);
        return true;
    }

    private static boolean storms(ServerLevel world, CastContext cast,
                                  double amp, double duration) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(
                cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null || !anchor.valid(world, cast) ||
                !MonstrosityCasting.loadedArea(
                        world, anchor.sample().origin(), 10)) {
            return false;
        }
        CastContext context = cast.withExecutor(anchor.entity());
        ExecutionAnchor.Pose pose = anchor.sample();
        SpellRemnant frame = new SpellRemnant(
                world, context, Ability.SANDSTORM_RING,
                pose.origin(), pose.direction(), amp);
        // The configured storm lifetime is scaled by duration, and the session cap is two ticks
        // longer than that lifetime.
        int life = MonstrosityCasting.scaledTicks(
                CataclysmConfig.remnantStormLifetime(), duration);
        return ExecutionSessions.start(new ExecutionSession<>(
                world, context, frame, life + 2,
                new ExecutionDriver<>() {
                    int age;

                    @Override
                    public boolean start(
                            ExecutionSession<SpellRemnant> session) {
                        // The single aiStep runs in state 6 with attackTicks 55. Every
                        // Sandstorm_Entity it spawns gets the lifetime and is added, and any other
                        // spawn is refused. The cast fails unless exactly three storms were added,
                        // which fails, for example, when one lands in an unloaded chunk.
                        frame.setAttackState(6);
                        frame.attackTicks = 55;
                        invoke(entity -> {
                            if (entity instanceof Sandstorm_Entity storm) {
                                storm.setLifespan(life);
                                ((RemnantStorm) storm).confluxRemnant$lifetime(
                                        life);
                                return add(world, frame, entity, amp);
                            }
                            return false;
                        }, frame::aiStep);
                        return frame.children.size() == 3;
                    }

                    @Override
                    public boolean tick(
                            ExecutionSession<SpellRemnant> session) {
                        // Losing the anchor or its loaded area ends the session. Otherwise the
                        // frame follows the anchor, and the session ends once age reaches life or
                        // every storm has been removed.
                        if (!anchor.valid(world, context) ||
                                !MonstrosityCasting.loadedArea(
                                        world, anchor.sample().origin(),
                                        10)) {
                            return true;
                        }
                        ExecutionAnchor.Pose sample = anchor.sample();
                        frame.pose(sample.origin(), sample.direction());
                        return ++age >= life || frame.children.stream()
                                .allMatch(net.minecraft.world.entity.Entity::isRemoved);
                    }

                    @Override
                    public void close(
                            ExecutionSession<SpellRemnant> session,
                            ExecutionSession.EndReason reason) {
                        frame.clear();
                    }
                }, hit -> {},
                () -> enabled(Ability.SANDSTORM_RING), ExecutionScope.DIRECT));
    }

    private static boolean stele(ServerLevel world, CastContext cast,
                                 double amp) {
        // A missed or absent target gives no stele. An entity hit centres the stele on that
        // entity, and any other hit uses the cast origin.
        if (cast.target() == null || cast.target().getType() ==
                HitResult.Type.MISS) {
            return false;
        }
        Vec3 point = cast.target() instanceof EntityHitResult hit
                ? hit.getEntity().position() : cast.origin();
        // Both the point and the spot 20 blocks above it must be loaded.
        if (!loaded(world, point) || !loaded(world,
                point.add(0, 20, 0))) {
            return false;
        }
        SpellRemnant frame = new SpellRemnant(
                world, cast, Ability.DESERT_STELE, point,
                MonstrosityCasting.direction(cast), amp);
        // The frame's monolith goal is used only through this accessor, to summon steles at the
        // point.
        RemnantMonolithAccess access =
                (RemnantMonolithAccess) frame.monolithGoal();
        return ExecutionSessions.start(new ExecutionSession<>(
                world, cast, frame, 100, new ExecutionDriver<>() {
            @Override
            public boolean start(
                    ExecutionSession<SpellRemnant> session) {
                // Yaw is converted from degrees to radians, so 90 becomes about 1.571; the
                // accessor takes x, z, then y, and its last argument is 10. Only
                // Ancient_Desert_Stele_Entity spawns are adopted, and the cast fails when none
                // were.
                invoke(entity -> entity instanceof
                                Ancient_Desert_Stele_Entity &&
                                add(world, frame, entity, amp),
                        () -> access.confluxRemnant$stele(
                                point.x, point.z, point.y,
                                frame.getYRot() * Mth.PI / 180F, 10));
                return !frame.children.isEmpty();
            }

            @Override
            public boolean tick(
                    ExecutionSession<SpellRemnant> session) {
                // Steles that end up in unloaded chunks are discarded, and the session ends once
                // every stele has been removed.
                for (var child : frame.children) {
                    if (!child.isRemoved() &&
                            !loaded(world, child.position())) {
                        child.discard();
                    }
                }
                return frame.children.stream().allMatch(
                        net.minecraft.world.entity.Entity::isRemoved);
            }

            @Override
            public void close(
                    ExecutionSession<SpellRemnant> session,
                    ExecutionSession.EndReason reason) {
                frame.clear();
            }
        }, hit -> {}, () -> enabled(Ability.DESERT_STELE),
                ExecutionScope.DIRECT));
    }

    private static boolean stomp(ServerLevel world, CastContext cast,
                                 double amp) {
        // A stomp needs a ground point with a loaded area of 22 around it.
        Vec3 point = NativePayloads.groundPoint(world, cast);
        if (point == null || !MonstrosityCasting.loadedArea(
                world, point, 22)) {
            return false;
        }
        // A beneficial anchor is preferred; without one, the stomp is anchored at the ground point
        // and faces the cast direction.
        ExecutionAnchor friendly = ExecutionAnchor.beneficial(
                cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        ExecutionAnchor anchor = friendly == null
                ? ExecutionAnchor.position(
                point, MonstrosityCasting.direction(cast))
                : friendly;
        CastContext context = cast.withExecutor(anchor.entity());
        SpellRemnant frame = new SpellRemnant(
                world, context, Ability.REMNANT_STOMP, point,
                anchor.sample().direction(), amp);
        // At or below half health the caster gets the powered stomp: 10 of 20 health is powered,
        // while 10.5 is not. The powered stomp uses state 13 and longer timings.
        boolean powered = cast.caster().getHealth() <=
                cast.caster().getMaxHealth() * 0.5F;
        frame.setIsPower(powered);
        frame.setAttackState(powered ? 13 : 8);
        ExecutionDriver<SpellRemnant> driver = new ExecutionDriver<>() {
            int age;

            @Override
            public boolean start(ExecutionSession<SpellRemnant> session) {
                return true;
            }

            @Override
            public boolean tick(ExecutionSession<SpellRemnant> session) {
                if (!anchor.valid(world, context) ||
                        !MonstrosityCasting.loadedArea(
                                world, anchor.sample().origin(), 22)) {
                    return true;
                }
                ExecutionAnchor.Pose sample = anchor.sample();
                frame.pose(sample.origin(), sample.direction());
                // Each tick the frame follows the anchor and attackTicks counts up from 1. aiStep
                // runs with spawn capture through tick 68 when powered or 46 when normal, and the
                // driver finishes at 84 or 62, three ticks under the cap of 87 or 65.
                frame.attackTicks = ++age;
                if (age <= (powered ? 68 : 46)) {
                    invoke(entity -> add(world, frame, entity, amp),
                            frame::aiStep);
                }
                return age >= (powered ? 84 : 62);
            }

            @Override
            public void close(ExecutionSession<SpellRemnant> session,
                              ExecutionSession.EndReason reason) {
                frame.clear();
            }
        };
        return ExecutionSessions.start(new ExecutionSession<>(
                world, context, frame, powered ? 87 : 65,
                BodyPhantomSync.wrap(Ability.REMNANT_STOMP, frame, driver),
                hit -> {}, () -> enabled(Ability.REMNANT_STOMP),
                ExecutionScope.DIRECT));
    }

    private RemnantCasting() {}
}
