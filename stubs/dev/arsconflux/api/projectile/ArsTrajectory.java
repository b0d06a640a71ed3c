// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.glyph.ArsSpellAccess;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lets a payload ride a carrier that keeps its own Ars flight: the carrier's hits go to onHit instead of its
 * spell (through a CarrierRelay resolver), and each tick the payload is put at the carrier with its motion.
 */
public final class ArsTrajectory {
    private final Entity payload;
    private final EntityProjectileSpell carrier;
    private Runnable afterMove = () -> {};
    private Vec3 direction;

    public ArsTrajectory(Entity payload, EntityProjectileSpell carrier) {
        this.payload = payload;
        this.carrier = carrier;
        this.direction = heading();
    }

    /** Takes the carrier's hits and spawns the payload at the carrier; false when it could not be added. */
    public boolean start(ServerLevel world, Runnable afterMove, Consumer<HitResult> onHit) {
        this.afterMove = afterMove == null ? () -> {} : afterMove;
        SpellResolver original = ArsSpellAccess.resolver(carrier);
        carrier.spellResolver = new CarrierRelay(original, hit -> {
            follow();
            if (onHit != null) onHit.accept(hit);
        });
        follow();
        boolean added = world.addFreshEntity(payload);
        if (!added) carrier.spellResolver = new CarrierRelay(original, null);
        return added;
    }

    /** Moves the payload to the carrier; true once the carrier or the payload is gone (flight over). */
    public boolean tick(ServerLevel world) {
        if (carrier.isRemoved() || payload.isRemoved()) return true;
        follow();
        return false;
    }

    private void follow() {
        direction = heading();
        Vec3 at = carrier.position();
        payload.setPos(at.x, at.y, at.z);
        payload.setDeltaMovement(carrier.getDeltaMovement());
        afterMove.run();
    }

    private Vec3 heading() {
        Vec3 motion = carrier.getDeltaMovement();
        if (motion.lengthSqr() > 1.0E-8) return motion.normalize();
        return direction != null ? direction : carrier.getLookAngle();
    }

    /** The carrier's current travel direction. */
    public Vec3 incomingDirection() {
        return direction;
    }

    /** Ends the flight: releases the carrier's hits and discards the payload and the carrier. */
    public void close() {
        if (carrier.spellResolver instanceof CarrierRelay relay) carrier.spellResolver = new CarrierRelay(relay.original(), null);
        payload.discard();
        carrier.discard();
    }
}
