/*
 * Lets spell code mark void runes as managed. Managed runes are kept out of saved data, and on the
 * server each one is removed at the start of its tick once its cast's caster is null, dead or in
 * another level. The flag is a plain field, not synced data, so it is seen only on the side where
 * it was set. An unmanaged rune keeps its normal saving and ticking.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.GuardianChild;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Void_Rune_Entity.class, remap = false)
public abstract class GuardianRuneStateMixin extends Entity implements GuardianChild {
    /**
     * Defaults to false and is neither saved nor synced.
     */
    @Unique private boolean guardian$managed;

    protected GuardianRuneStateMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean confluxGuardian$managed() {
        return guardian$managed;
    }

    @Override
    public void confluxGuardian$managed(boolean value) {
        guardian$managed = value;
    }

    @Override
    public boolean shouldBeSaved() {
        // A managed rune is never written to disk, so it cannot come back after a reload with no
        // spell behind it.
        return !guardian$managed && super.shouldBeSaved();
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void guardian$rootAlive(CallbackInfo ci) {
        // The caster check runs only on the server; client copies go away when the server removes
        // the entity.
        if (level().isClientSide) {
            return;
        }
        CastContext cast = NativeSpellDamage.context(this);
        // A null cast context leaves the rune alive; removal needs the managed flag, a context,
        // and a caster that is null, dead or in a different level.
        if (guardian$managed
                && cast != null && (cast.caster() == null
                || !cast.caster().isAlive()
                || cast.caster().level() != this.level())) {
            discard();
            // Cancelling stops the original tick body from running on the rune that was just
            // discarded.
            ci.cancel();
        }
    }
}
