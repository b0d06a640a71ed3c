/*
 * Swaps an Ars Nouveau projectile carrier for a Cataclysm axe blade on the server and runs that
 * blade as an execution session. replace builds the blade from the cast's stats, with speed from
 * acceleration and damage from config, then starts a session driven by Flight. Flight either hands
 * spawning and motion to an ArsTrajectory (ars-driven profiles) or spawns the blade at the carrier
 * to fly natively. Both paths route hits into Flight.impact, which resolves the rest of the spell
 * through a clone of the resolver. close undoes the mixin state set in start.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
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
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.mixin.AxeBladeAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AxeBladeCasting {

    public static boolean replace(EntityProjectileSpell carrier, CarrierProfile profile) {
        // Client levels return false so the carrier is left alone; every server path returns true,
        // meaning the carrier has been dealt with.
        if (!(carrier.level() instanceof ServerLevel world)) return false;
        SpellResolver resolver = ArsSpellAccess.resolver(carrier);
        CastContext cast = CastContext.of(resolver.spellContext, null, null);
        // A missing or dead caster still counts as handled: nothing is spawned and no session
        // starts.
        if (cast.caster() == null || !cast.caster().isAlive()) return true;
        SpellStats stats = resolver.getCastStats();
        ResourceCharge quote = Resources.quote(resolver.spellContext, Ability.AXE_BLADE, stats.getAugments());
        Vec3 direction = TriggerGeometry.direction(carrier);
        // Damage is credited to the context's damage owner, falling back to the caster.
        LivingEntity damageOwner = cast.damageOwner() == null ? cast.caster() : cast.damageOwner();
        // Speed is 1 + acc/0.75 clamped to 0.1..20, e.g. acc 1.5 gives 3.0 and acc 0 gives 1.0; it
        // scales the blade's power vector below.
        double speed = Math.max(0.1, Math.min(20.0, 1.0 + stats.getAccMultiplier() / 0.75));
        Axe_Blade_Entity blade = new Axe_Blade_Entity(
                damageOwner, direction.x, direction.y, direction.z, world,
                Math.max(0.0f, (float) CMCommonConfig.Aptrgangr.AxeBladeDamage), yaw(direction));
        blade.xPower *= speed;
        blade.yPower *= speed;
        blade.zPower *= speed;
        NativeDamageContexts.bind(blade, cast, stats.getAmpMultiplier());
        // Cloned once here; the hit callback clones it again per hit so each impact resolves from
        // the same starting state.
        SpellResolver continuation = resolver.clone();
        Flight driver = new Flight(blade, carrier, profile, direction);
        // Ars-driven sessions live for the carrier's expiration time plus one, clamped to 2..1200
        // (40 becomes 41); native flight gets a fixed 83 ticks.
        ExecutionSessions.start(new ExecutionSession<>(world, cast.withAccount(quote.account()),
                blade, profile.arsDriven() ? Math.max(2, Math.min(1200, carrier.getExpirationTime() + 1)) : 83,
                driver,
                hit -> {
                    SpellResolver next = continuation.clone();
                    // Rebinds the current context to the original account so the follow-up
                    // resolution bills the same account.
                    CastContexts.bind(next.spellContext, CastContexts.current().withAccount(cast.account()));
                    next.onResolveEffect(blade.level(), hit);
                },
                () -> GlyphCatalog.AXE_BLADE.isEnabled(), ExecutionScope.DIRECT).billing(quote::trigger, profile.repeated()));
        return true;
    }

    /**
     * atan2(-x, z) in degrees: +z gives 0 and +x gives -90.
     */
    private static float yaw(Vec3 d) {
        return (float) Math.toDegrees(Math.atan2(-d.x, d.z));
    }

    private static final class Flight implements ExecutionDriver<Axe_Blade_Entity> {
        final Axe_Blade_Entity blade;
        final EntityProjectileSpell carrier;
        final ArsTrajectory trajectory;
        final boolean repeated;
        /**
         * Mutable; impact updates it so incomingDirection reports the latest heading.
         */
        Vec3 direction;

        Flight(Axe_Blade_Entity blade, EntityProjectileSpell carrier, CarrierProfile profile, Vec3 direction) {
            this.blade = blade;
            this.carrier = carrier;
            this.direction = direction;
            this.repeated = profile.repeated();
            this.trajectory = profile.arsDriven() ? new ArsTrajectory(blade, carrier) : null;
        }

        @Override public Vec3 incomingDirection() { return direction; }

        @Override
        public boolean start(ExecutionSession<Axe_Blade_Entity> s) {
            ManagedProjectile state = (ManagedProjectile) blade;
            // Mode 1 marks trajectory flight and mode 2 native flight; the impact hook sends the
            // blade's own hits into impact.
            state.confluxCataclysm$mode(trajectory == null ? 2 : 1);
            state.confluxCataclysm$carrier(carrier);
            state.confluxCataclysm$sourceAbility(Ability.AXE_BLADE);
            state.confluxCataclysm$repeated(repeated);
            state.confluxCataclysm$impact(hit -> impact(s, hit));
            // The trajectory spawns and moves the blade, keeps its yaw aligned each step and
            // reports hits to impact.
            if (trajectory != null) {
                return trajectory.start(s.world(),
                        () -> blade.setYRot(yaw(direction)),
                        hit -> impact(s, hit));
            }
            // Native flight starts at the carrier's position; the projectile is tracked only if
            // the entity was actually added, and start fails otherwise.
            blade.setPos(carrier.position());
            boolean added = s.world().addFreshEntity(blade);
            if (added) s.trackProjectile(blade);
            return added;
        }

        private void impact(ExecutionSession<Axe_Blade_Entity> s, HitResult hit) {
            ManagedProjectile state = (ManagedProjectile) blade;
            // The resolving flag drops hits raised while a hit is already being handled, such as
            // those triggered by the blade's own hit logic.
            if (state.confluxCataclysm$resolving() || hit.getType() == HitResult.Type.MISS) return;
            if (hit instanceof EntityHitResult e
                    && HarbingerCasting.allied(s.context(), e.getEntity())) return;
            // Native flight uses the normalized motion, keeping the old direction when squared
            // speed is at most 1e-8; trajectory flight asks the trajectory.
            direction = trajectory == null
                    ? blade.getDeltaMovement().lengthSqr() > 1.0e-8
                    ? blade.getDeltaMovement().normalize() : direction
                    : trajectory.incomingDirection();
            state.confluxCataclysm$resolving(true);
            try {
                // Block hits never continue the spell; only a native blade applies its own block
                // hit.
                if (hit instanceof BlockHitResult) {
                    if (trajectory == null) ((AxeBladeAccess) blade).confluxAptrgangr$hit(hit);
                    return;
                }
                // ImpactTriggers applies the blade's hit under the entity-damage policy, and only
                // a valid result fires the session impact; if activation is refused the session
                // ends as DENIED.
                boolean ready = s.activate(() -> {
                    boolean valid = ImpactTriggers.resolve(hit,
                            ImpactTriggers.Policy.ENTITY_DAMAGE,
                            () -> ((AxeBladeAccess) blade).confluxAptrgangr$hit(hit));
                    if (valid) s.impact(hit);
                    return true;
                });
                if (!ready) s.finish(ExecutionSession.EndReason.DENIED);
            } finally {
                // Cleared in finally so the block-hit return or an exception cannot leave the
                // guard set.
                state.confluxCataclysm$resolving(false);
            }
        }

        @Override
        public boolean tick(ExecutionSession<Axe_Blade_Entity> s) {
            // Returning true ends the session when the blade is gone or either its chunk or the
            // chunk it moves into next is unloaded.
            if (blade.isRemoved() || !s.world().hasChunkAt(blade.blockPosition())
                    || !s.world().hasChunkAt(BlockPos.containing(
                            blade.position().add(blade.getDeltaMovement())))) return true;
            // Native blades never finish here; they end by removal or the session lifetime.
            boolean done = trajectory != null && trajectory.tick(s.world());
            if (trajectory != null) blade.setYRot(yaw(trajectory.incomingDirection()));
            return done;
        }

        @Override
        public void close(ExecutionSession<Axe_Blade_Entity> s, ExecutionSession.EndReason reason) {
            ManagedProjectile state = (ManagedProjectile) blade;
            // Unhooks the session callback and carrier so the blade no longer calls back.
            state.confluxCataclysm$impact(null);
            state.confluxCataclysm$carrier(null);
            state.confluxCataclysm$resolving(false);
            // The trajectory handles its own cleanup; otherwise both blade and carrier are
            // discarded here.
            if (trajectory != null) trajectory.close();
            else {
                blade.discard();
                carrier.discard();
            }
        }
    }

    private AxeBladeCasting() {}
}
