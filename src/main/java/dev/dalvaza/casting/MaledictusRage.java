/*
 * Tracks Cursed Rage as a stack count held in the effect's amplifier, where stacks = amplifier +
 * 1, capped at 5. gain and consume work out a new count and set rebuilds the effect to match. The
 * damage helpers scale a base value by the caster's current stacks. Changes are made only on the
 * server side.
 */
package dev.dalvaza.casting;

import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.CataclysmEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class MaledictusRage {
    public static final int MAX_STACKS = 5;

    public static int stacks(LivingEntity victim) {
        MobEffectInstance effect = victim == null ? null : victim.getEffect(CataclysmEffects.CURSED_RAGE);
        return effect == null ? 0 : Math.min(MAX_STACKS, effect.getAmplifier() + 1);
    }

    /**
     * The sum is done in long so a huge amount cannot overflow before it is capped. Returns false
     * for null, dead or client-side victims and for amounts of 0 or less.
     */
    public static boolean gain(LivingEntity victim, int amount) {
        return victim != null && !victim.level().isClientSide && victim.isAlive() && amount > 0
                && set(victim, (int) Math.min(MAX_STACKS, stacks(victim) + (long) amount));
    }

    public static int consume(LivingEntity victim, int amount) {
        if (victim == null || victim.level().isClientSide || amount <= 0) return 0;
        // Consumes at most the stacks held. Example: 2 stacks with amount 5 consumes 2 and leaves
        // 0.
        int consumed = Math.min(stacks(victim), amount);
        if (consumed > 0) set(victim, stacks(victim) - consumed);
        return consumed;
    }

    public static void clear(LivingEntity victim) {
        if (victim != null && !victim.level().isClientSide) victim.removeEffect(CataclysmEffects.CURSED_RAGE);
    }

    private static boolean set(LivingEntity victim, int stacks) {
        MobEffectInstance effect = null;
        int decay = CataclysmConfig.rageDecay();
        // Builds stage instances from 1 up, each wrapping the previous one as its hidden effect.
        // Stage s has amplifier s-1 and duration decay*(stacks-s+1). With 3 stacks and a decay of
        // 100, amplifiers 2, 1 and 0 last 100, 200 and 300 ticks, so stacks fall off one at a
        // time.
        for (int stage = 1; stage <= stacks; stage++) {
            effect = new MobEffectInstance(CataclysmEffects.CURSED_RAGE,
                    decay * (stacks - stage + 1), stage - 1, false, true, true, effect);
        }
        // The old effect is removed first so the new chain replaces it rather than merging. With 0
        // stacks, effect stays null, nothing is added and the result is true.
        clear(victim);
        return effect == null || victim.addEffect(effect);
    }

    /**
     * Each stack adds 5% to arrow damage and 10% to halberd damage, so 5 stacks give ×1.25 and
     * ×1.5.
     */
    public static float arrowDamage(double base, LivingEntity caster) {
        return (float) (base * (1.0 + .05 * stacks(caster)));
    }

    public static float halberdDamage(double base, LivingEntity caster) {
        return (float) (base * (1.0 + .1 * stacks(caster)));
    }

    private MaledictusRage() {
    }
}
