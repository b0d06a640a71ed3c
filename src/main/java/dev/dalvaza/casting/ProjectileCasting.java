/*
 * Swaps an Ars Nouveau spell projectile for a native Cataclysm projectile. replace first hands
 * certain abilities to dedicated casters. For the rest it prices the spell, builds the native
 * payload and runs it in an execution session whose driver either follows the Ars trajectory or
 * flies the payload freely. Payload and driver share state through the ManagedProjectile hooks,
 * which route native hits into impact. Each accepted hit re-enters a clone of the original
 * resolver so the rest of the spell resolves.
 */
package dev.dalvaza.casting;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.context.TriggerGeometry;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileCasting {
    /**
     * Returns true when the carrier is taken over. A missing or dead caster also returns true, but
     * nothing is launched. Anything left after the dedicated casters needs a server level, else
     * false.
     */
    public static boolean replace(Ability ability, EntityProjectileSpell carrier, CarrierProfile profile) {
        if (ability == Ability.AXE_BLADE) return AxeBladeCasting.replace(carrier,profile);
        if (ability == Ability.GROUND_QUAKE) return RemnantQuake.replace(carrier,profile);
        if (HarbingerCasting.supports(ability)) return HarbingerCasting.replace(ability,carrier,profile);
        if (ability == Ability.WATER_SPEAR || ability == Ability.LIGHTNING_SPEAR) return SpearCasting.replace(ability,carrier,profile);
        if (ability == Ability.CERAUNUS || ability == Ability.WAVE) return NativeCarrierCasting.replace(ability,carrier,profile);
        if (!(carrier.level() instanceof ServerLevel world)) return false;
        var resolver = ArsSpellAccess.resolver(carrier); var frame=CastContext.of(resolver.spellContext,null,null);
        if(frame.caster()==null||!frame.caster().isAlive())return true;
        var stats=resolver.getCastStats();
        var quote=Resources.quote(resolver.spellContext,ability,stats.getAugments());
        var payload = NativePayloads.projectile(ability, world,frame,stats.getAmpMultiplier());
        // The session lives for the carrier's expiration time plus one, clamped to 1..1200 ticks,
        // so expiration 40 gives 41. Each impact clones the continuation again, so repeated hits
        // each resolve from the same unresolved copy, bound to the current context with the
        // original frame's account. The session stays alive while the ability's projectile glyph
        // is enabled, and billing charges the quote per trigger as the profile's repeated flag
        // says.
        var driver=new Flight(ability,payload,carrier,profile.arsDriven(),profile.repeated(),stats.getAccMultiplier());var continuation=resolver.clone();var session=new ExecutionSession<>(world,frame.withAccount(quote.account()),payload,Math.max(1,Math.min(1200,carrier.getExpirationTime()+1)),driver,hit->{var child=continuation.clone();CastContexts.bind(child.spellContext,CastContexts.current().withAccount(frame.account()));child.onResolveEffect(payload.level(),hit);},()->GlyphCatalog.projectile(ability).isEnabled(),ExecutionScope.DIRECT).billing(quote::trigger,profile.repeated());ExecutionSessions.start(session);return true;
    }
    // Drives the native payload either along the Ars trajectory or as a free-flying projectile.
    private static final class Flight implements ExecutionDriver<ThrowableProjectile> {
        /**
         * direction holds the latest incoming direction and is refreshed at each impact;
         * trajectory is null when the payload flies on its own.
         */
        private final Ability ability; private final ThrowableProjectile payload; private final EntityProjectileSpell carrier;private final ArsTrajectory trajectory;private final boolean repeated;private final float acceleration;private Vec3 direction;
        Flight(Ability ability,ThrowableProjectile payload,EntityProjectileSpell carrier,boolean arsDriven,boolean repeated,double acceleration){this.ability=ability;this.payload=payload;this.carrier=carrier;this.repeated=repeated;this.acceleration=(float)acceleration;trajectory=arsDriven?new ArsTrajectory(payload,carrier):null;direction=TriggerGeometry.direction(carrier);}
        @Override public Vec3 incomingDirection(){return direction;}
        /**
         * Mode 1 is set for a trajectory-driven payload and mode 2 for a free one. The impact hook
         * is installed before launch, so even the first native hit reaches impact. Free flight
         * starts at the carrier at base speed times max(0.1, 1 + acceleration/0.75): acceleration
         * 0.75 doubles a Spark's 1.0 to 2.0, while -1.5 would give -1 and is raised to 0.1.
         */
        @Override public boolean start(ExecutionSession<ThrowableProjectile> session){var state=(ManagedProjectile)payload;state.confluxCataclysm$mode(trajectory==null?2:1);state.confluxCataclysm$carrier(carrier);state.confluxCataclysm$repeated(repeated);state.confluxCataclysm$impact(hit->impact(session,hit));
            if(trajectory!=null)return trajectory.start(session.world(),()->{},hit->impact(session,hit));
            payload.setPos(carrier.position());float speed=(switch(ability){case AMETHYST_CLUSTER->.8f;case FLARE_BOMB,LAVA_BOMB,SPARK->1f;default->.35f;})*Math.max(0.1f,1f+acceleration/.75f);payload.shoot(direction.x,direction.y,direction.z,speed,0);return session.world().addFreshEntity(payload);
        }
        /**
         * Misses are ignored. The resolving flag blocks re-entry while a hit is handled, and
         * finally clears it even if resolution throws. Spark uses the activation policy and every
         * other ability uses entity damage; session.impact runs the continuation only when
         * ImpactTriggers reports that the spell continues. A refused activation ends the session
         * as DENIED.
         */
        private void impact(ExecutionSession<ThrowableProjectile> session,HitResult hit){var state=(ManagedProjectile)payload;if(hit.getType()==HitResult.Type.MISS||state.confluxCataclysm$resolving())return;direction=trajectory==null?payload.getDeltaMovement().normalize():trajectory.incomingDirection();state.confluxCataclysm$resolving(true);try{if(!session.activate(()->{payload.setPos(hit.getLocation());var policy=ability==Ability.SPARK?ImpactTriggers.Policy.ACTIVATION:ImpactTriggers.Policy.ENTITY_DAMAGE;boolean continued=ImpactTriggers.resolve(hit,policy,()->NativePayloads.hit(payload,hit));if(continued)session.impact(hit);return true;}))session.finish(ExecutionSession.EndReason.DENIED);}finally{state.confluxCataclysm$resolving(false);}}
        /**
         * Free flight ends once the payload is removed; otherwise the trajectory decides when to
         * stop.
         */
        @Override public boolean tick(ExecutionSession<ThrowableProjectile> session){return trajectory==null?payload.isRemoved():trajectory.tick(session.world());}
        /**
         * Unhooks the payload first, so native hits after close no longer reach this session. With
         * a trajectory, cleanup is left to it; otherwise both payload and carrier are discarded
         * here.
         */
        @Override public void close(ExecutionSession<ThrowableProjectile> session,ExecutionSession.EndReason reason){var state=(ManagedProjectile)payload;state.confluxCataclysm$carrier(null);state.confluxCataclysm$impact(null);state.confluxCataclysm$resolving(false);if(trajectory!=null)trajectory.close();else{payload.discard();carrier.discard();}}
    }
    private ProjectileCasting(){}
}
