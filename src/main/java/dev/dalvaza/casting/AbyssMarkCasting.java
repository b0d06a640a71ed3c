/*
 * Starts an abyss mark on a living target as a tracked execution session, and later configures the
 * portal that the mark produces. start builds the mark for the cast's owner, flags it through the
 * AbyssMark accessors, stores the scaled output duration and binds the damage context. The session
 * watches the mark until a portal is recorded, and after that it watches the portal. preparePortal
 * reads the bound context back from the mark and copies the mark's duration and amplification onto
 * the portal.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Abyss_Mark_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.GlyphCatalog;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class AbyssMarkCasting {
    public static boolean start(ServerLevel world, CastContext cast, double amplification, double duration) {
        // Only an entity hit on a living entity that passes validTarget can be marked; any other
        // target returns false before anything is built.
        if (!(cast.target() instanceof EntityHitResult hit) || !(hit.getEntity() instanceof LivingEntity target)
                || !validTarget(world, cast, target))
            return false;
        // The damage owner is preferred over the caster, and it must be alive and in this world
        // because its UUID is passed to the mark.
        LivingEntity owner = cast.damageOwner() == null ? cast.caster() : cast.damageOwner();
        if (owner == null || owner.level() != world || !owner.isAlive()) return false;
        Vec3 position = target.position();
        // Blast damage from the common config is clamped to at least zero, while the HP damage
        // value is passed as configured.
        Abyss_Mark_Entity mark = new Abyss_Mark_Entity(world, position.x, position.y, position.z, 80,
                Math.max(0F, (float) CMCommonConfig.Leviathan.AbyssBlastDamage),
                (float) CMCommonConfig.Leviathan.AbyssBlastHpDamage,
                owner.getUUID(), target);
        AbyssMark state = (AbyssMark) mark;
        state.confluxMark$managed(true);
        // The base of 160 ticks is scaled by duration through MonstrosityCasting.scaledTicks, and
        // preparePortal later reuses this value as the portal's beam duration.
        int output = MonstrosityCasting.scaledTicks(160, duration);
        state.confluxMark$outputTicks(output);
        NativeDamageContexts.bind(mark, cast, amplification);
        // The session limit is the output plus 200 ticks, and the session runs with no executor.
        // It stays alive only while the glyph is enabled.
        return ExecutionSessions.start(new ExecutionSession<>(world, cast.withExecutor(null), mark, output + 200,
                new ExecutionDriver<Abyss_Mark_Entity>() {
                    @Override public boolean start(ExecutionSession<Abyss_Mark_Entity> s) { return world.addFreshEntity(mark); }
                    @Override public boolean tick(ExecutionSession<Abyss_Mark_Entity> s) {
                        Abyss_Blast_Portal_Entity portal = state.confluxMark$portal();
                        // Once a portal is recorded, completion follows the portal instead of the
                        // mark, so the session ends when the portal is removed or its chunk is not
                        // loaded.
                        if (portal != null) return portal.isRemoved() || !world.hasChunkAt(portal.blockPosition());
                        return mark.isRemoved() || !world.hasChunkAt(mark.blockPosition());
                    }
                    @Override public void close(ExecutionSession<Abyss_Mark_Entity> s, ExecutionSession.EndReason reason) {
                        // On every close the mark is discarded, and any recorded portal is removed
                        // through LeviathanFormations.
                        mark.discard();
                        Abyss_Blast_Portal_Entity portal = state.confluxMark$portal();
                        if (portal != null) LeviathanFormations.remove(portal);
                    }
                }, h -> {}, () -> GlyphCatalog.ABYSS_MARK.isEnabled(), ExecutionScope.DIRECT));
    }

    /**
     * Requires a live, non-spectator entity in this same world, inside world bounds and in a
     * loaded chunk, and not allied with the cast according to HarbingerCasting.allied.
     */
    public static boolean validTarget(ServerLevel world, CastContext cast, Entity target) {
        return target != null && target.isAlive() && !target.isRemoved() && !target.isSpectator()
                && target.level() == world && world.isInWorldBounds(target.blockPosition())
                && world.hasChunkAt(target.blockPosition()) && !HarbingerCasting.allied(cast, target);
    }

    /**
     * Returns false and leaves the portal unchanged in several cases: the mark has no bound
     * context, the caster is dead, removed or in another level, the glyph is disabled, or the
     * portal is out of bounds or in an unloaded chunk. Otherwise the beam lasts the mark's output
     * ticks and the portal lives 100 ticks longer, so an output of 160 gives a lifetime of 260.
     */
    public static boolean preparePortal(Abyss_Mark_Entity mark, Abyss_Blast_Portal_Entity portal) {
        CastContext cast = NativeDamageContexts.context(mark);
        if (cast == null || !cast.caster().isAlive() || cast.caster().isRemoved()
                || cast.caster().level() != mark.level() || !GlyphCatalog.ABYSS_MARK.isEnabled()
                || !mark.level().isInWorldBounds(portal.blockPosition())
                || !mark.level().hasChunkAt(portal.blockPosition())) return false;
        ((LeviathanPortal) portal).confluxLeviathan$beamDuration(((AbyssMark) mark).confluxMark$outputTicks());
        ((LeviathanPortal) portal).confluxLeviathan$lifetime(((AbyssMark) mark).confluxMark$outputTicks() + 100);
        // The portal reuses the mark's context and amplification.
        NativeDamageContexts.bind(portal, cast, NativeDamageContexts.amplification(mark));
        return true;
    }

    private AbyssMarkCasting() {}
}
