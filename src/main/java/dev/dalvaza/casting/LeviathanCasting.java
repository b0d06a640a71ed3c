/*
 * Adapts Leviathan abilities to spell casts by spawning the mod's own entities. effect sends orb
 * arrays, rifts, tentacles, minefields and bombardment arrays to their own classes. It handles a
 * single abyss mine or bombardment portal itself: it validates a target point, builds the entity
 * with a scaled lifetime, binds it to the cast and runs it in an ExecutionSession that discards it
 * on close. bindChild ties a portal's beam to the portal's cast and records it on the portal, so
 * closing the portal's session also removes the beam. rejectDamage lets these bound entities skip
 * allies, and makes beams stop dealing damage once their duration has passed.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Mine_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Dimensional_Rift_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Portal_Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Tidal_Tentacle_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Leviathan casting adapter. Each ability spawns cataclysm's own entities, bound to
 * the cast that produced them.
 */
public final class LeviathanCasting {
    public static boolean supports(Ability ability) {
        return switch (ability) {
            // Seven abilities are supported, and effect handles each of them.
            case ABYSS_ORB_ARRAY, DIMENSIONAL_RIFT, TIDAL_TENTACLE,
                    ABYSS_MINEFIELD, ABYSS_BOMBARDMENT_ARRAY, ABYSS_MINE,
                    ABYSS_BOMBARDMENT -> true;
            default -> false;
        };
    }

    public static boolean enabled(Ability a) {
        // An ability counts as enabled if any catalog glyph carrying that ability is enabled.
        return GlyphCatalog.ALL.stream().anyMatch(g ->
                g instanceof CataclysmEffectGlyph e && e.ability == a && e.isEnabled());
    }

    public static boolean rejectDamage(Entity source, Entity target) {
        // Rifts and tentacles only lose damage against allies of their bound cast. Unbound ones
        // are never filtered.
        if ((source instanceof Dimensional_Rift_Entity || source instanceof Tidal_Tentacle_Entity)) {
            CastContext cast = NativeDamageContexts.context(source);
            return cast != null && HarbingerCasting.allied(cast, target);
        }
        if (source instanceof Abyss_Blast_Entity || source instanceof Portal_Abyss_Blast_Entity) {
            CastContext cast = NativeDamageContexts.context(source);
            // A beam with no bound cast is an ordinary one and is never filtered.
            if (cast == null) return false;
            int duration = source instanceof Abyss_Blast_Entity beam
                    ? beam.getDuration() : ((Portal_Abyss_Blast_Entity) source).getDuration();
            // Beams also stop dealing damage 20 ticks past their duration. For example, with a
            // duration of 160, every hit from tick 181 on is rejected.
            return HarbingerCasting.allied(cast, target)
                    || source.tickCount > 20 + duration;
        }
        return false;
    }

    public static boolean effect(Ability ability, ServerLevel world, CastContext cast,
                                 double amp, double duration) {
        // These four abilities manage their own spawning and sessions, so they return before the
        // target-point checks below.
        if (ability == Ability.ABYSS_ORB_ARRAY) return LeviathanVolleys.orbs(world, cast, amp);
        if (ability == Ability.DIMENSIONAL_RIFT) return LeviathanRift.start(world, cast, amp, duration);
        if (ability == Ability.TIDAL_TENTACLE) return LeviathanTentacles.start(world, cast, amp);
        if (ability == Ability.ABYSS_MINEFIELD
                || ability == Ability.ABYSS_BOMBARDMENT_ARRAY) {
            return LeviathanFormations.start(ability, world, cast, amp, duration);
        }
        // Mine and bombardment need a real hit, so a missing or missed target fails the cast.
        if (cast.target() == null || cast.target().getType() == HitResult.Type.MISS) return false;
        // The mine is placed at the cast origin, while the bombardment portal goes at the ground
        // point worked out by NativePayloads.
        Vec3 point = ability == Ability.ABYSS_MINE
                ? cast.origin() : NativePayloads.groundPoint(world, cast);
        if (point == null || !world.isInWorldBounds(BlockPos.containing(point))
                || !world.hasChunkAt(BlockPos.containing(point))) return false;
        // Damage is credited to the cast's damage owner when one is set, and otherwise to the
        // caster.
        LivingEntity owner = cast.damageOwner() == null ? cast.caster() : cast.damageOwner();
        int lifetime;
        Entity entity;
        if (ability == Ability.ABYSS_MINE) {
            // The mine's lifetime is 800 ticks scaled by the cast duration.
            lifetime = MonstrosityCasting.scaledTicks(800, duration);
            entity = new Abyss_Mine_Entity(world, point.x, point.y, point.z, 0.0F, 0, owner);
            // A mine whose box would collide with the world is not spawned.
            if (!world.noCollision(entity)) return false;
        } else if (ability == Ability.ABYSS_BOMBARDMENT) {
            int beam = MonstrosityCasting.scaledTicks(160, duration);
            // The portal lives 100 ticks past its beam. For example, a beam scaled to 160 gives a
            // lifetime of 260 and a session budget of 270.
            lifetime = beam + 100;
            entity = new Abyss_Blast_Portal_Entity(world, point.x, point.y, point.z, 0.0F, 0,
                    Math.max(0.0F, (float) CMCommonConfig.Leviathan.AbyssBlastDamage),
                    (float) CMCommonConfig.Leviathan.AbyssBlastHpDamage, owner);
            ((LeviathanPortal) entity).confluxLeviathan$beamDuration(beam);
        } else return false;
        ((LeviathanArea) entity).confluxLeviathan$lifetime(lifetime);
        NativeDamageContexts.bind(entity, cast, amp);
        return ExecutionSessions.start(new ExecutionSession<>(
                world, cast, entity, lifetime + 10, new ExecutionDriver<>() {
            @Override
            public boolean start(ExecutionSession<Entity> s) {
                return world.addFreshEntity(entity);
            }

            @Override
            public boolean tick(ExecutionSession<Entity> s) {
                return entity.isRemoved() || !world.hasChunkAt(entity.blockPosition());
            }

            @Override
            public void close(ExecutionSession<Entity> s, ExecutionSession.EndReason reason) {
                // A portal's beam is discarded along with it, so it does not outlive the session.
                if (entity instanceof LeviathanPortal portal && portal.confluxLeviathan$child() != null) {
                    portal.confluxLeviathan$child().discard();
                }
                entity.discard();
            }
        }, hit -> { }, () -> enabled(ability), ExecutionScope.DIRECT));
    }

    /** Binds a portal's beam to the portal's cast and registers it as the portal's child. */
    public static void bindChild(Abyss_Blast_Portal_Entity parent, Portal_Abyss_Blast_Entity child) {
        CastContext cast = NativeDamageContexts.context(parent);
        ((LeviathanBeam) child).confluxLeviathan$managed(true);
        // The beam inherits both the portal's cast and the portal's amplification.
        NativeDamageContexts.bind(child, cast, NativeDamageContexts.amplification(parent));
        ((LeviathanPortal) parent).confluxLeviathan$child(child);
    }

    public static Explosion explosion(Entity payload, Level world, double x, double y,
                                      double z, float radius) {
        // Leviathan payload explosions use the same explosion logic as GuardianCasting.
        return GuardianCasting.explosion(payload, world, x, y, z, radius);
    }

    private LeviathanCasting() {
    }
}
