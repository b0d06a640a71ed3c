/*
 * Makes the sandstorm's tick threshold depend on a synced lifetime and lets a SpellRemnant frame
 * stand in for its caster during motion updates. confluxRemnant$lifetime writes the lifetime, and
 * tick reads it in place of the native constant 295. The frame is set per entity and is consulted
 * only by updateMotion.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Sandstorm_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.RemnantStorm;
import dev.dalvaza.casting.SpellRemnant;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Sandstorm_Entity.class, remap = false)
public abstract class RemnantStormMixin implements RemnantStorm
{
    /**
     * The default 300 keeps native behaviour, because 300 - 5 gives back the 295 literal that tick
     * uses.
     */
    @Unique
    private static final EntityDataAccessor<Integer> remnant$LIFE = SynchedEntityData.defineId(
            Sandstorm_Entity.class, EntityDataSerializers.INT);

    /**
     * Not synced; null unless a frame has been assigned through confluxRemnant$frame.
     */
    @Unique
    private SpellRemnant confluxRemnant$frame;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void remnant$define(final SynchedEntityData.Builder builder, final CallbackInfo ci)
    {
        builder.define(remnant$LIFE, 300);
    }

    @Override
    public void confluxRemnant$lifetime(final int life)
    {
        ((Sandstorm_Entity) (Object) this).getEntityData().set(remnant$LIFE, life);
    }

    /**
     * Each 295 literal in tick becomes the synced lifetime minus 5. For example, a lifetime of 100
     * yields 95, and a lifetime below 5 yields a negative threshold.
     */
    @ModifyConstant(method = "tick", constant = @Constant(intValue = 295))
    private int remnant$spawnThreshold(final int original)
    {
        return ((Sandstorm_Entity) (Object) this).getEntityData().get(remnant$LIFE) - 5;
    }

    @Override
    public SpellRemnant confluxRemnant$frame()
    {
        return this.confluxRemnant$frame;
    }

    @Override
    public void confluxRemnant$frame(final SpellRemnant frame)
    {
        this.confluxRemnant$frame = frame;
    }

    /// Orbits the spell frame instead of the native caster when a frame is set.
    @WrapOperation(method = "updateMotion", at = @At(value = "INVOKE",
            target = "Lcom/github/L_Ender/cataclysm/entity/effect/Sandstorm_Entity;"
                    + "getCaster()Lnet/minecraft/world/entity/LivingEntity;"))
    private LivingEntity remnant$orbit(final Sandstorm_Entity storm, final Operation<LivingEntity> original)
    {
        // While a frame is set, the native getCaster is never called.
        return this.confluxRemnant$frame == null ? original.call(storm) : this.confluxRemnant$frame;
    }
}
