/*
 * Lets an outside driver take over an ashen breath by giving it a positive synced lifetime. While
 * the lifetime is above 0, the server tick runs only when confluxRevenant$advance(true) has been
 * set, so the driver must set that flag around the ticks it wants. The lifetime then takes the
 * place of the native constant 25 in tick, and the breath's own yaw replaces yHeadRot. A lifetime
 * of 0 leaves every native path as it was and lets the entity be saved.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Ashen_Breath_Entity;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.dalvaza.casting.AshenBreath;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Ashen_Breath_Entity.class, remap = false)
public abstract class AshenBreathMixin extends Entity implements AshenBreath {

    /**
     * Exists so the class can extend Entity; the target's constructors build the entity.
     */
    protected AshenBreathMixin(EntityType<?> type, Level world) {
        super(type, world);
    }

    @Unique
    private static final EntityDataAccessor<Integer> revenant$LIFE = SynchedEntityData.defineId(Ashen_Breath_Entity.class, EntityDataSerializers.INT);

    /**
     * Server-side gate for tick; it is not synced, so clients always run their own tick.
     */
    @Unique
    private boolean revenant$advancing;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void revenant$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(revenant$LIFE, 0);
    }

    @Override
    public int confluxRevenant$lifetime() {
        return this.getEntityData().get(revenant$LIFE);
    }

    @Override
    public void confluxRevenant$lifetime(int value) {
        this.getEntityData().set(revenant$LIFE, value);
    }

    @Override
    public void confluxRevenant$advance(boolean value) {
        this.revenant$advancing = value;
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void revenant$singleDriver(CallbackInfo ci) {
        // With a lifetime set, the world's own tick call is cancelled unless the driver has opened
        // the gate.
        if (!this.level().isClientSide && this.confluxRevenant$lifetime() > 0 && !this.revenant$advancing)
            ci.cancel();
    }

    @ModifyConstant(method = "tick", constant = @Constant(intValue = 25))
    private int revenant$lifetime(int original) {
        // Example: lifetime 40 turns the 25 into 40, while lifetime 0 keeps 25.
        return this.confluxRevenant$lifetime() > 0 ? this.confluxRevenant$lifetime() : original;
    }

    @ModifyExpressionValue(method = "tick", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/LivingEntity;yHeadRot:F", remap = true))
    private float revenant$executorYaw(float original) {
        // Driven breaths aim along the yaw set on the breath itself, not along a living entity's
        // head rotation.
        return this.confluxRevenant$lifetime() > 0 ? this.getYRot() : original;
    }

    @Override
    public boolean shouldBeSaved() {
        // Driven breaths are never written to chunk saves.
        return this.confluxRevenant$lifetime() == 0 && super.shouldBeSaved();
    }
}
