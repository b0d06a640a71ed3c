/*
 * Adds to the abyss orb a synced integer mode, a readiness test on its lifetick, and a per-orb
 * acceleration factor that scales two tracking constants in tick. This mixin does not extend
 * Entity, so it reaches synced data by casting itself to Abyss_Orb_Entity.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Orb_Entity;

import dev.dalvaza.casting.LeviathanOrb;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Adds a synced mode to the orb and scales its tracking speed by an adjustable acceleration.
@Mixin(value = Abyss_Orb_Entity.class, remap = false)
public abstract class LeviathanOrbMixin implements LeviathanOrb {
    @Unique
    private static final EntityDataAccessor<Integer> leviathan$MODE =
        SynchedEntityData.defineId(Abyss_Orb_Entity.class, EntityDataSerializers.INT);
    @Shadow
    private int lifetick;

    /**
     * The default of 1.0 leaves the original speed unchanged. The field is unsynced, so only the
     * side that sets it is affected.
     */
    @Unique
    private double leviathan$acceleration = 1.0D;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void leviathan$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(leviathan$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        // Reads the mode registered with a default of 0 in leviathan$define; set writes it through
        // the same synced data.
        return ((Abyss_Orb_Entity)(Object)this).getEntityData().get(leviathan$MODE);
    }

    public void confluxCataclysm$mode(int value) {
        ((Abyss_Orb_Entity)(Object)this).getEntityData().set(leviathan$MODE, value);
    }

    @Override
    public boolean confluxLeviathan$blockReady() {
        // A tracking orb is ready at 200 ticks and any other orb at 400. At lifetick 250 a
        // tracking orb is ready and a non-tracking one is not.
        return lifetick >= (((Abyss_Orb_Entity)(Object)this).getTracking() ? 200 : 400);
    }

    @Override
    public void confluxLeviathan$acceleration(double value) {
        leviathan$acceleration = value;
    }

    /**
     * Without an ordinal this scales every 0.05 literal in tick. With acceleration 2.0 each one
     * becomes 0.1.
     */
    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = 0.05D))
    private double leviathan$trackingSpeed(double original) {
        return original * leviathan$acceleration;
    }

    /**
     * The negative literal is a separate constant, so it needs its own hook. With acceleration 2.0
     * it becomes -0.1.
     */
    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = -0.05D))
    private double leviathan$trackingFallSpeed(double original) {
        return original * leviathan$acceleration;
    }
}
