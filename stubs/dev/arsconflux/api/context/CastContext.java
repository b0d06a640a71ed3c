// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.context;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.arsconflux.api.resource.ArsManaAccount;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Who and where of a cast: the caster, who is credited with damage, the aimed hit, the direction the cast
 * arrived from, the entity performing it (null: bound to a position) and the account paying for it.
 */
public record CastContext(LivingEntity caster, LivingEntity damageOwner, HitResult target, Vec3 incomingDirection,
                          LivingEntity executor, ArsManaAccount account) {

    /**
     * The context bound to this spell context (CastContexts.bind) re-aimed at target, or a new one built from
     * the spell context's caster. incomingDirection may be null.
     */
    public static CastContext of(SpellContext spellContext, HitResult target, Vec3 incomingDirection) {
        CastContext bound = CastContexts.bound(spellContext);
        CastContext c;
        if (bound != null) {
            c = target == null ? bound : bound.withTarget(target);
        } else {
            LivingEntity caster = spellContext.getUnwrappedCaster();
            c = new CastContext(caster, caster, target, null, null, new ArsManaAccount(spellContext.getCaster()));
        }
        return incomingDirection == null ? c : c.withIncomingDirection(incomingDirection);
    }

    /** A context for an owner with no running cast. */
    public static CastContext detached(LivingEntity owner, HitResult target, Vec3 incomingDirection) {
        return new CastContext(owner, owner, target, incomingDirection, null, owner == null ? null : ArsManaAccount.of(owner));
    }

    /** The aimed point: the hit location, or the caster's eyes without a hit. */
    public Vec3 origin() {
        if (target != null) return target.getLocation();
        return caster == null ? Vec3.ZERO : caster.getEyePosition();
    }

    public CastContext withTarget(HitResult hit) {
        return new CastContext(caster, damageOwner, hit, incomingDirection, executor, account);
    }

    public CastContext withIncomingDirection(Vec3 direction) {
        return new CastContext(caster, damageOwner, target, direction, executor, account);
    }

    public CastContext withExecutor(LivingEntity entity) {
        return new CastContext(caster, damageOwner, target, incomingDirection, entity, account);
    }

    public CastContext withAccount(ArsManaAccount a) {
        return new CastContext(caster, damageOwner, target, incomingDirection, executor, a);
    }

    public CastContext withDamageOwner(LivingEntity owner) {
        return new CastContext(caster, owner, target, incomingDirection, executor, account);
    }
}
