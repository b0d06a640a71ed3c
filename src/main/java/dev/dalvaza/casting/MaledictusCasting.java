/*
 * Routes Maledictus abilities to their handlers and spawns the phantom halberd directly. effect
 * sends each ability to its handler: rage goes to MaledictusRage, formations, actions and combat
 * attacks go to their own classes, and PHANTOM_HALBERD spawns one halberd under an execution
 * session. child and actionChild adopt entities spawned by a SpellMaledictus body. They rebind
 * each entity's owner and damage to the boss's cast and wrap it in its own session. That session
 * ends when the entity is removed, its chunk unloads, the glyph is disabled, the boss cancels its
 * children, or the executor may no longer act. lock and unlock keep a static set of acting
 * entities that isActing reports on.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public final class MaledictusCasting {

    // Entities currently driven by a Maledictus combat action.
    private static final Set<UUID> ACTORS = new HashSet<>();

    public static boolean isActing(Entity actor) {
        return ACTORS.contains(actor.getUUID());
    }

    /**
     * Accepts null so callers without an acting entity can call lock and unlock unconditionally;
     * combat actions on a bodiless cast pass null.
     */
    static void lock(LivingEntity actor) {
        if (actor != null) ACTORS.add(actor.getUUID());
    }

    static void unlock(LivingEntity actor) {
        if (actor != null) ACTORS.remove(actor.getUUID());
    }

    /**
     * Lists every ability that effect can route. CURSED_RAGE is included here, but enabled has no
     * glyph for it and returns false.
     */
    public static boolean supports(Ability ability) {
        return switch (ability) {
            case CURSED_RAGE, PHANTOM_HALBERD, PHANTOM_SPIRAL, PHANTOM_RINGS, HALBERD_CLEAVE,
                    SOUL_BURST, MALEDICTUS_AERIAL_SMASH, PHANTOM_AERIAL_VOLLEY,
                    MALEDICTUS_RUSH, MALEDICTUS_SHOCKWAVE, MALEDICTUS_UPPERCUT,
                    MALEDICTUS_MELEE_COMBO, MALEDICTUS_SPIN_SLASHES -> true;
            default -> false;
        };
    }

    /**
     * Maps each ability to its glyph's toggle; the sessions below use this as their keep-running
     * condition, so disabling a glyph ends running sessions.
     */
    static boolean enabled(Ability ability) {
        return switch (ability) {
            case PHANTOM_HALBERD -> GlyphCatalog.PHANTOM_HALBERD.isEnabled();
            case PHANTOM_SPIRAL -> GlyphCatalog.PHANTOM_SPIRAL.isEnabled();
            case PHANTOM_RINGS -> GlyphCatalog.PHANTOM_RINGS.isEnabled();
            case HALBERD_CLEAVE -> GlyphCatalog.HALBERD_CLEAVE.isEnabled();
            case SOUL_BURST -> GlyphCatalog.SOUL_BURST.isEnabled();
            case MALEDICTUS_AERIAL_SMASH -> GlyphCatalog.MALEDICTUS_AERIAL_SMASH.isEnabled();
            case PHANTOM_AERIAL_VOLLEY -> GlyphCatalog.PHANTOM_AERIAL_VOLLEY.isEnabled();
            case MALEDICTUS_RUSH -> GlyphCatalog.MALEDICTUS_RUSH.isEnabled();
            case MALEDICTUS_SHOCKWAVE -> GlyphCatalog.MALEDICTUS_SHOCKWAVE.isEnabled();
            case MALEDICTUS_UPPERCUT -> GlyphCatalog.MALEDICTUS_UPPERCUT.isEnabled();
            case MALEDICTUS_MELEE_COMBO -> GlyphCatalog.MALEDICTUS_MELEE_COMBO.isEnabled();
            case MALEDICTUS_SPIN_SLASHES -> GlyphCatalog.MALEDICTUS_SPIN_SLASHES.isEnabled();
            default -> false;
        };
    }

    public static boolean effect(Ability ability, ServerLevel world, CastContext cast, double amplify) {
        // Rage gained is the configured base plus floor(amplify), clamped at 0. For example, base
        // 2 with amplify -3.5 gives 2 + (-4) = -2, which is clamped to 0. Returns false when the
        // anchor has no valid entity.
        if (ability == Ability.CURSED_RAGE) {
            ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
            return anchor != null && anchor.entity() != null && anchor.valid(world, cast)
                    && MaledictusRage.gain(anchor.entity(), Math.max(0, CataclysmConfig.rageGain()
                            + (int) Math.floor(amplify)));
        }
        // Formation, action and combat abilities are each delegated; only PHANTOM_HALBERD falls
        // through to the direct spawn below, and anything else fails.
        if (ability == Ability.PHANTOM_SPIRAL || ability == Ability.PHANTOM_RINGS) {
            return MaledictusFormations.start(ability, world, cast, amplify);
        }
        if (ability == Ability.HALBERD_CLEAVE || ability == Ability.SOUL_BURST) {
            return MaledictusActions.start(ability, world, cast, amplify);
        }
        if (MaledictusCombatActions.supports(ability)) {
            return MaledictusCombatActions.start(ability, world, cast, amplify);
        }
        if (ability != Ability.PHANTOM_HALBERD) return false;

        Vec3 point = NativePayloads.groundPoint(world, cast);
        // No resolvable ground point means nothing is spawned.
        if (point == null) return false;
        Vec3 direction = cast.incomingDirection();
        // Falls back to the caster's view when the incoming direction is absent or effectively
        // zero (squared length below 1e-10), since atan2 of a zero vector gives no usable heading.
        if (direction == null || direction.lengthSqr() < 1e-10) {
            direction = ExecutionAnchor.viewDirection(cast.caster());
        }
        // Yaw in radians from the horizontal components only, passed to the halberd constructor
        // unchanged.
        float yaw = (float) Math.atan2(direction.z, direction.x);
        Phantom_Halberd_Entity halberd = new Phantom_Halberd_Entity(world, point.x, point.y, point.z, yaw,
                CataclysmConfig.halberdWarmup(), cast.damageOwner(),
                MaledictusRage.halberdDamage(CMCommonConfig.Maledictus.PhantomHalberdDamage, cast.caster()));
        ((MaledictusHalberd) halberd).confluxMaledictus$managed(true);
        // Binds the cast and amplification to the halberd so its hits are attributed to this cast.
        NativeDamageContexts.bind(halberd, cast, amplify);
        // The session lasts the warmup plus 90 ticks; a warmup of 20 gives 110. start fails if the
        // world refuses the entity.
        return ExecutionSessions.start(new ExecutionSession<>(world, cast, halberd,
                CataclysmConfig.halberdWarmup() + 90, new ExecutionDriver<Phantom_Halberd_Entity>() {
            @Override
            public boolean start(ExecutionSession<Phantom_Halberd_Entity> session) {
                return world.addFreshEntity(halberd);
            }

            @Override
            public boolean tick(ExecutionSession<Phantom_Halberd_Entity> session) {
                // Returning true ends the session: once the halberd is gone or its chunk is
                // unloaded.
                return halberd.isRemoved() || !world.hasChunkAt(halberd.blockPosition());
            }

            @Override
            public void close(ExecutionSession<Phantom_Halberd_Entity> session,
                    ExecutionSession.EndReason reason) {
                // Discards on every end reason, so the halberd never outlives its session.
                halberd.discard();
            }
        }, ignored -> {
        }, () -> GlyphCatalog.PHANTOM_HALBERD.isEnabled(), ExecutionScope.DIRECT));
    }

    /**
     * Adopts a halberd spawned by the boss body. While the boss is collecting, halberds are only
     * grouped under the current collectingStage and reported as taken, without being spawned. Any
     * other entity type, or a boss whose children are cancelled, is refused.
     */
    public static boolean child(ServerLevel world, Entity entity, SpellMaledictus boss) {
        if (!(entity instanceof Phantom_Halberd_Entity halberd) || boss.childrenCancelled) return false;
        if (boss.collecting) {
            boss.stages.computeIfAbsent(boss.collectingStage, k -> new ArrayList<>()).add(halberd);
            return true;
        }
        if (!world.hasChunkAt(halberd.blockPosition())) return false;
        // Overwrites whatever owner and damage the native spawner set with the cast's damage owner
        // and rage-scaled config damage.
        halberd.setCaster(boss.cast.damageOwner());
        halberd.setDamage(MaledictusRage.halberdDamage(CMCommonConfig.Maledictus.PhantomHalberdDamage, boss.cast.caster()));
        ((MaledictusHalberd) halberd).confluxMaledictus$managed(true);
        NativeDamageContexts.bind(halberd, boss.cast, boss.amplification);
        // Each child halberd gets a fixed 120-tick lifetime.
        boolean started = ExecutionSessions.start(new ExecutionSession<>(world, boss.cast, halberd, 120,
                new ExecutionDriver<Phantom_Halberd_Entity>() {
            @Override
            public boolean start(ExecutionSession<Phantom_Halberd_Entity> session) {
                return world.addFreshEntity(halberd);
            }

            @Override
            public boolean tick(ExecutionSession<Phantom_Halberd_Entity> session) {
                // The executor check only applies when the cast has an executor; a bodiless cast
                // skips it.
                return halberd.isRemoved() || boss.childrenCancelled
                        || !world.hasChunkAt(halberd.blockPosition())
                        || !MaledictusCasting.enabled(boss.ability)
                        || (boss.cast.executor() != null && !ExecutionAnchor.mayExecute(boss.cast, boss.cast.executor()));
            }

            @Override
            public void close(ExecutionSession<Phantom_Halberd_Entity> session,
                    ExecutionSession.EndReason reason) {
                // Removing the halberd here keeps boss.children limited to entities whose sessions
                // are still open.
                boss.children.remove(halberd);
                halberd.discard();
            }
        }, ignored -> {
        }, () -> MaledictusCasting.enabled(boss.ability), ExecutionScope.DIRECT));
        // Counters and tracking are updated only after a successful start, so refused spawns are
        // never counted.
        if (started) {
            boss.spawnedHalberds++;
            boss.children.add(halberd);
            MaledictusVisuals.halberd(world, halberd, boss.ability);
        }
        return started;
    }

    /**
     * Adopts any entity the boss's native attacks spawn; only phantom arrows get their owner,
     * pickup and position rewritten.
     */
    public static boolean actionChild(ServerLevel world, Entity entity, SpellMaledictus boss) {
        if (boss.childrenCancelled || !world.hasChunkAt(entity.blockPosition())) return false;
        if (entity instanceof Phantom_Arrow_Entity arrow) {
            arrow.setOwner(boss.cast.damageOwner());
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
            LivingEntity executor = boss.cast.executor();
            // Places the arrow at the boss's eye level: the executor's eye height, or 1.62 without
            // one, minus 0.1. An executor with 1.62 eye height puts it at boss y + 1.52.
            arrow.setPos(boss.getX(), boss.getY()
                    + (executor == null ? 1.62 : executor.getEyeHeight()) - 0.1, boss.getZ());
            NativeDamageContexts.bind(arrow, boss.cast, boss.amplification);
        }
        // Projectiles live up to 240 ticks, anything else 80.
        int life = entity instanceof Projectile ? 240 : 80;
        boolean started = ExecutionSessions.start(new ExecutionSession<>(world, boss.cast, entity, life,
                new ExecutionDriver<Entity>() {
                    @Override
                    public boolean start(ExecutionSession<Entity> session) {
                        return world.addFreshEntity(entity);
                    }

                    @Override
                    public boolean tick(ExecutionSession<Entity> session) {
                        return entity.isRemoved() || boss.childrenCancelled
                                || !world.hasChunkAt(entity.blockPosition())
                                || !MaledictusCasting.enabled(boss.ability)
                                || (boss.cast.executor() != null
                                && !ExecutionAnchor.mayExecute(boss.cast, boss.cast.executor()));
                    }

                    @Override
                    public void close(ExecutionSession<Entity> session,
                            ExecutionSession.EndReason reason) {
                        boss.children.remove(entity);
                        entity.discard();
                    }
                }, ignored -> {
                }, () -> MaledictusCasting.enabled(boss.ability), ExecutionScope.DIRECT));
        if (started) boss.children.add(entity);
        return started;
    }

    private MaledictusCasting() {
    }
}
