/*
 * Turns a Deepling Priest entity into a spell body so its light goal can be driven by casting
 * code. The constructor turns off AI and gravity and binds native damage to the cast with the
 * given amp. The body's own sounds play at its position under the players category.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.Deepling.Deepling_Priest_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * Native Deepling Priest body used for its glare goal. Runs without AI or
 * gravity and is never saved.
 */
public final class SpellPriest extends Deepling_Priest_Entity {

    public final CastContext cast;

    public SpellPriest(ServerLevel world, CastContext cast, double amp) {
        super(ModEntities.DEEPLING_PRIEST.get(), world);
        this.cast = cast;
        this.setNoAi(true);
        this.setNoGravity(true);
        NativeDamageContexts.bind(this, cast, amp);
    }

    public net.minecraft.world.entity.ai.goal.Goal glareGoal() {
        // The goal must be named exactly DeeplingLightGoal. If it is absent, orElseThrow without a
        // supplier throws NoSuchElementException.
        return goalSelector.getAvailableGoals().stream()
                .map(g -> g.getGoal())
                .filter(g -> g.getClass().getSimpleName().equals("DeeplingLightGoal"))
                .findFirst()
                .orElseThrow();
    }

    public boolean isAlliedTo(Entity target) {
        // Without a cast, only the body itself counts as an ally.
        return target == this || (cast != null && HarbingerCasting.allied(cast, target));
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // A null player means every nearby listener receives the sound.
        level().playSound(null, getX(), getY(), getZ(),
                sound, SoundSource.PLAYERS, volume, pitch);
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
