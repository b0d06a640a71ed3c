/*
 * An explosion damage calculator that lets every entity be hit, keeps knockback unchanged, and
 * reports as damage whatever amount the caller hands to adjust. That amount lives in a
 * thread-local only for the length of the adjust call. ForgeExplosionMixin sends each hurt amount
 * through adjust. The static Detonate handler uses shouldDamageEntity to prune the affected-entity
 * list for explosions built with this calculator.
 */
package dev.dalvaza;

import dev.dalvaza.mixin.ForgeExplosionAccess;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cataclysm_nouveau")
public class ForgeExplosionCalculator extends ExplosionDamageCalculator {
    /**
     * Per-thread damage amount, set only while adjust runs, so getEntityDamageAmount has a value
     * only inside that call.
     */
    private static final ThreadLocal<Float> BASE = new ThreadLocal<>();

    @Override
    public boolean shouldDamageEntity(final Explosion explosion, final Entity target) {
        return true;
    }

    @Override
    public float getKnockbackMultiplier(final Entity target) {
        return 1f;
    }

    /** Returns the base damage that {@link #adjust} set for the current thread. */
    @Override
    public float getEntityDamageAmount(final Explosion explosion, final Entity target) {
        return BASE.get().floatValue();
    }

    public float adjust(final Explosion explosion, final Entity target, final float amount) {
        // The earlier value is kept so that nested adjust calls on one thread restore the outer
        // amount; an outer 6 with an inner 4 leaves BASE at 6 once the inner call returns.
        var previous = BASE.get();
        BASE.set(amount);
        try {
            return getEntityDamageAmount(explosion, target);
        } finally {
            // The entry is removed rather than set to null, so the thread keeps nothing once the
            // outermost call ends.
            if (previous == null) BASE.remove();
            else BASE.set(previous);
        }
    }

    @SubscribeEvent
    public static void filter(final ExplosionEvent.Detonate event) {
        // Only explosions whose calculator is this type are filtered; because shouldDamageEntity
        // here returns true, nothing is removed unless a subclass overrides it.
        if (((ForgeExplosionAccess) event.getExplosion()).confluxCataclysm$calculator() instanceof ForgeExplosionCalculator calculator)
        event.getAffectedEntities()
                .removeIf(e -> !calculator.shouldDamageEntity(event.getExplosion(), e));
    }
}
