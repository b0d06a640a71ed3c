/*
 * Ignited Berserker body with AI and gravity off and bound to the cast's damage context, whose
 * native internal goals are looked up by state for callers to run. It also redirects its healing,
 * facing and sounds while tied to a cast.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Ignited_Berserker_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

/** Ignited Berserker body that runs native goals on behalf of a cast. */
public final class SpellBerserker extends Ignited_Berserker_Entity {
    public final CastContext cast;
    public SpellBerserker(ServerLevel world, CastContext context, double amplification) {
        super(ModEntities.IGNITED_BERSERKER.get(), world); cast = context; setNoAi(true); setNoGravity(true);
        NativeDamageContexts.bind(this, context, amplification);
    }

    /**
     * Throws NoSuchElementException when no native internal goal reports the requested state.
     */
    public Goal nativeGoal(int state) {
        return goalSelector.getAvailableGoals().stream().map(WrappedGoal::getGoal)
                .filter(g -> g instanceof NativeInternalGoal n && n.confluxMaledictus$state() == state)
                .findFirst().orElseThrow();
    }
    public boolean isAlliedTo(Entity other) { return other == this || cast != null && HarbingerCasting.allied(cast, other); }
    // Healing is redirected to the executor, or the caster when there is none.
    public void heal(float amount) { if (cast == null) super.heal(amount);
    else { LivingEntity owner = cast.executor() == null ? cast.caster() : cast.executor();
        // Healing is dropped when the recipient is null, dead or in another level.
        if (owner != null && owner.isAlive() && owner.level() == level()) owner.heal(amount); } }
    /**
     * With a cast attached, look requests are ignored.
     */
    public void lookAt(Entity entity, float x, float y) { if (cast == null) super.lookAt(entity, x, y); }
    /**
     * Sounds play at the body's position under the player category, with no excluded player.
     */
    public void playSound(SoundEvent event, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), event, SoundSource.PLAYERS, volume, pitch);
    }
    public boolean shouldBeSaved() { return false; }
}
