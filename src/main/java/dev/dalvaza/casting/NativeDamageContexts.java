/*
 * Finds and attaches the cast context that links a native entity's damage back to a spell. context
 * tries each spell-cast entity type, then a Scylla payload's own cast, and otherwise asks
 * NativeSpellDamage. bind attaches a context through NativeSpellDamage and stores the amplify
 * value on entities that accept it. amplification reads that stored value back.
 */
package dev.dalvaza.casting;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;

import net.minecraft.world.entity.Entity;

public final class NativeDamageContexts {
	public static CastContext context(Entity entity) {
		if (entity instanceof SpellPriest spell) return spell.cast;
		if (entity instanceof SpellBerserker spell) return spell.cast;
		if (entity instanceof SpellAptrgangr spell) return spell.cast;
		if (entity instanceof SpellRemnant spell) return spell.cast;
		if (entity instanceof SpellHarbinger spell) return spell.cast;
		if (entity instanceof SpellGuardian spell) return spell.cast;
		if (entity instanceof SpellMaledictus spell) return spell.cast;
		if (entity instanceof SpellIgnis spell) return spell.cast;
		if (entity instanceof SpellScylla spell) return spell.cast;
		if (entity instanceof SpellMonstrosity spell) return spell.cast;
		// A Scylla payload without its own cast falls through to the generic lookup.
		if (entity instanceof ScyllaPayload payload
			&& payload.confluxScylla$cast() != null) return payload.confluxScylla$cast();
		return NativeSpellDamage.context(entity);
	}

	public static <T extends Entity> T bind(T entity, CastContext cast, double amplify) {
		// A null cast leaves the entity completely unbound, with no augmentation stored either.
		if (cast == null) return entity;
		NativeSpellDamage.bind(entity, cast);
		// Augmented entities keep the raw amplify value, while managed projectiles receive the
		// value converted by Resources.amplification.
		if (entity instanceof DamageAugmented payload) payload.confluxCataclysm$augmentation(amplify);
		if (entity instanceof ManagedProjectile payload) {
			payload.confluxCataclysm$amplification(Resources.amplification(amplify));
		}
		return entity;
	}

	public static double amplification(Entity source) {
		// Entities that carry no augmentation report 0.
		return source instanceof DamageAugmented payload
			? payload.confluxCataclysm$augmentation() : 0;
	}

	private NativeDamageContexts() {}
}
