/*
 * Replaces an Ars Nouveau projectile carrier with a Cataclysm water or lightning spear and runs it
 * as a billed execution session. replace reads the carrier's resolver and stats, quotes the
 * resource charge, and builds the spear through create. It then starts a session whose impact
 * callback resolves a fresh clone of the carrier's spell at each hit. The Flight driver either
 * lets an ArsTrajectory carry the spear along the carrier's path, or spawns the spear as a free
 * projectile. In both modes it routes hits through impact. start sets the spear's mode, carrier,
 * repeated flag and impact hook on its ManagedProjectile state, and close clears them.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.projectile.Elemental_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Water_Spear_Entity;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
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
import dev.arsconflux.api.resource.ResourceCharge;
import dev.arsconflux.api.targeting.Allies;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.mixin.ProjectileHitAccess;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Generic Scylla spear executor for Ars projectile carriers. */
public final class SpearCasting {
    /**
     * Both spear types share config damage clamped to zero or more, and a speed of 2 * max(.1, 1 +
     * acceleration / .75). For example, acceleration 0 gives 2, .75 gives 4, and -1 hits the .1
     * floor, giving .2. Any other ability throws IllegalArgumentException.
     */
    public static Elemental_Spear_Entity create(Ability ability, ServerLevel world, CastContext cast, Vec3 direction,
                                                double amp, double acceleration) {
        float damage = Math.max(0, CataclysmConfig.scyllaSpearDamage());
        Elemental_Spear_Entity spear = ability == Ability.WATER_SPEAR
                ? new Water_Spear_Entity(cast.damageOwner(), direction, world, damage, 2 * Math.max(.1, 1 + acceleration / .75))
                : ability == Ability.LIGHTNING_SPEAR
                ? new Lightning_Spear_Entity(cast.damageOwner(), direction, world, damage, 2 * Math.max(.1, 1 + acceleration / .75))
                : null;
        if (spear == null) throw new IllegalArgumentException("Not a Scylla spear: " + ability);
        if (spear instanceof Water_Spear_Entity water) water.setTotalBounces(8);
        if (spear instanceof Lightning_Spear_Entity lightning) {
            // Lightning spears also get area damage clamped to zero or more, a radius of 2 and the
            // configured HP damage.
            lightning.setAreaDamage(Math.max(0, CataclysmConfig.scyllaFieldDamage()));
            lightning.setAreaRadius(2);
            lightning.setHpDamage(CataclysmConfig.scyllaHpDamage());
        }
        // Binds the spear to the cast and amplification through NativeDamageContexts, then stores
        // the cast on the spear so impact can read it back.
        NativeDamageContexts.bind(spear, cast, amp);
        ((ScyllaPayload) spear).confluxScylla$cast(cast);
        return spear;
    }
    /**
     * Returns false only off the server. When the caster is missing or dead it returns true
     * without creating a spear.
     */
    public static boolean replace(Ability ability, EntityProjectileSpell carrier, CarrierProfile profile) {
        if (!(carrier.level() instanceof ServerLevel world)) return false;
        SpellResolver resolver = ArsSpellAccess.resolver(carrier);
        CastContext cast = CastContext.of(resolver.spellContext, null, null);
        if (cast.caster() == null || !cast.caster().isAlive()) return true;
        SpellStats stats = resolver.getCastStats();
        // The quote is taken from the augments up front. The session's cast is rebound to the
        // quote's account, and billing charges quote::trigger, repeated when the profile is
        // repeated.
        ResourceCharge quote = Resources.quote(resolver.spellContext, ability, stats.getAugments());
        Elemental_Spear_Entity spear = create(ability, world, cast, TriggerGeometry.direction(carrier), stats.getAmpMultiplier(), stats.getAccMultiplier());
        var driver = new Flight(spear, carrier, profile);
        // The resolver is cloned once now and again per hit, so each impact resolves from the same
        // starting spell state.
        SpellResolver deferred = resolver.clone();
        var session = new ExecutionSession<>(world, cast.withAccount(quote.account()), spear,
                Math.max(1, Math.min(1200, carrier.getExpirationTime() + 1)),
                driver, hit -> {
                    SpellResolver child = deferred.clone();
                    // Before resolving at the hit, the child spell context is bound to the current
                    // context rebound to the cast's account.
                    CastContexts.bind(child.spellContext, CastContexts.current().withAccount(cast.account()));
                    child.onResolveEffect(spear.level(), hit);
                }, () -> GlyphCatalog.projectile(ability).isEnabled(), ExecutionScope.DIRECT)
                .billing(quote::trigger, profile.repeated());
        ExecutionSessions.start(session);
        return true;
    }

    /**
     * Drives the spear for the session, in trajectory mode when the profile is Ars-driven and in
     * free-flight mode otherwise.
     */
    private static final class Flight implements ExecutionDriver<Elemental_Spear_Entity> {
        private final Elemental_Spear_Entity spear;
        private final EntityProjectileSpell carrier;
        private final CarrierProfile profile;
        private final ArsTrajectory trajectory;
        /**
         * Starts as the carrier's direction and is replaced on each accepted impact;
         * incomingDirection exposes the latest value.
         */
        private Vec3 direction;

        Flight(Elemental_Spear_Entity spear, EntityProjectileSpell carrier, CarrierProfile profile) {
            this.spear = spear;
            this.carrier = carrier;
            this.profile = profile;
            this.trajectory = profile.arsDriven() ? new ArsTrajectory(spear, carrier) : null;
            this.direction = TriggerGeometry.direction(carrier);
        }
        public Vec3 incomingDirection() { return direction; }

        public boolean start(ExecutionSession<Elemental_Spear_Entity> session) {
            ManagedProjectile state = (ManagedProjectile) spear;
            // Mode 1 marks trajectory-driven flight and mode 2 marks free flight.
            state.confluxCataclysm$mode(trajectory == null ? 2 : 1);
            state.confluxCataclysm$carrier(carrier);
            state.confluxCataclysm$repeated(profile.repeated());
            state.confluxCataclysm$impact(hit -> impact(session, hit));
            if (trajectory != null) {
                return trajectory.start(session.world(), () -> {}, hit -> impact(session, hit));
            }
            spear.setPos(carrier.position());
            // Yaw uses atan2(x, z) and pitch uses atan2(y, horizontal distance), so a straight-up
            // direction (0, 1, 0) gives a pitch of 90 degrees.
            spear.setYRot((float) Math.toDegrees(Math.atan2(direction.x, direction.z)));
            spear.setXRot((float) Math.toDegrees(Math.atan2(direction.y, direction.horizontalDistance())));
            boolean spawned = session.world().addFreshEntity(spear);
            // Only a spear that actually spawned is tracked; returning false reports a failed
            // start.
            if (spawned) session.trackProjectile(spear);
            return spawned;
        }
        private void impact(ExecutionSession<Elemental_Spear_Entity> session, HitResult hit) {
            ManagedProjectile state = (ManagedProjectile) spear;
            // Ignores misses and hits that arrive while a hit is already being resolved. The flag
            // is set before activation and cleared in finally, so an exception still resets it.
            if (hit.getType() == HitResult.Type.MISS || state.confluxCataclysm$resolving()) return;
            CastContext cast = ((ScyllaPayload) spear).confluxScylla$cast();
            // Hits on allies of either the caster or the damage owner are skipped before any state
            // changes.
            if (hit instanceof EntityHitResult entity && (Allies.areAllies(cast.caster(), entity.getEntity())
                    || Allies.areAllies(cast.damageOwner(), entity.getEntity()))) return;
            direction = trajectory == null ? spear.getDeltaMovement().normalize() : trajectory.incomingDirection();
            state.confluxCataclysm$resolving(true);
            try {
                if (!session.activate(() -> {
                    // In trajectory mode the spear is moved to the hit location and given the
                    // incoming direction before the native hit runs.
                    if (trajectory != null) {
                        spear.setPos(hit.getLocation());
                        spear.setDeltaMovement(direction);
                    }
                    // The native hit runs under the entity-damage policy, and the deferred spell
                    // resolves only when that succeeds.
                    boolean success = ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE,
                            () -> ((ProjectileHitAccess) spear).confluxCataclysm$nativeHit(hit));
                    if (success) session.impact(hit);
                    return true;
                })) session.finish(ExecutionSession.EndReason.DENIED);
            } finally {
                state.confluxCataclysm$resolving(false);
            }
        }
        /**
         * Finishes when the spear is removed, its chunk is unloaded, or the trajectory reports
         * that it is done.
         */
        public boolean tick(ExecutionSession<Elemental_Spear_Entity> session) {
            return spear.isRemoved() || !session.world().hasChunkAt(spear.blockPosition())
                    || trajectory != null && trajectory.tick(session.world());
        }
        /**
         * Clears the hooks in every mode. Trajectory mode closes the trajectory, while free flight
         * discards both the spear and the carrier.
         */
        public void close(ExecutionSession<Elemental_Spear_Entity> session, ExecutionSession.EndReason reason) {
            ManagedProjectile state = (ManagedProjectile) spear;
            state.confluxCataclysm$impact(null);
            state.confluxCataclysm$carrier(null);
            state.confluxCataclysm$resolving(false);
            if (trajectory != null) trajectory.close();
            else { spear.discard(); carrier.discard(); }
        }
    }

    private SpearCasting() {}
}
