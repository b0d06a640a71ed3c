// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.damage;

import com.google.common.collect.MapMaker;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.projectile.ImpactTriggers;

import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Damage dealt by native (non-Ars) entities on behalf of a cast. */
public final class NativeSpellDamage {
    private static final Map<Entity, CastContext> BOUND = new MapMaker().weakKeys().makeMap();
    private static final ThreadLocal<CastContext> SCOPE = new ThreadLocal<>();

    /** Attaches a cast to a spawned native entity. */
    public static void bind(Entity entity, CastContext cast) {
        if (entity == null) return;
        if (cast == null) BOUND.remove(entity);
        else BOUND.put(entity, cast);
    }

    /** The cast bound to entity, or null (unmanaged). */
    public static CastContext context(Entity entity) {
        return entity == null ? null : BOUND.get(entity);
    }

    /** The damage scope opened by during, or null. */
    public static CastContext scope() {
        return SCOPE.get();
    }

    /**
     * Deals damage through original. With a cast (or an open damage scope) the source is credited to the
     * cast's damage owner (else its caster) and landed damage is recorded for ImpactTriggers.
     */
    public static boolean hurt(CastContext cast, Entity target, DamageSource source, float amount,
                               BiFunction<DamageSource, Float, Boolean> original) {
        CastContext c = cast != null ? cast : SCOPE.get();
        if (c == null) return Boolean.TRUE.equals(original.apply(source, amount));
        LivingEntity owner = c.damageOwner() != null ? c.damageOwner() : c.caster();
        DamageSource credited = source;
        if (owner != null && source.getEntity() != owner)
            credited = new DamageSource(source.typeHolder(), source.getDirectEntity(), owner);
        boolean landed = Boolean.TRUE.equals(original.apply(credited, amount));
        if (landed) ImpactTriggers.recordDamage(target);
        return landed;
    }

    /** Runs body with cast as the current damage scope and returns its result. */
    public static <T> T during(CastContext cast, Supplier<T> body) {
        CastContext previous = SCOPE.get();
        SCOPE.set(cast);
        try {
            return body.get();
        } finally {
            SCOPE.set(previous);
        }
    }

    private NativeSpellDamage() {}
}
