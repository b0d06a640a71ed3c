/*
 * Adds two pieces of state to the tidal tentacle: a reference to the LeviathanTentacles chain it
 * belongs to, and a synced boolean. The chain setter writes both, so on the side that sets it the
 * flag always matches whether the chain is set. Clients see only the flag, and shouldBeSaved reads
 * that flag to keep managed tentacles out of saves.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Tidal_Tentacle_Entity;

import dev.dalvaza.casting.LeviathanTentacles;
import dev.dalvaza.casting.ManagedTidalTentacle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives a tidal tentacle the chain it was launched into. The chain stays on the server; the
 * synced managed flag tells both sides that a cast owns the tentacle.
 */
@Mixin(value = Tidal_Tentacle_Entity.class, remap = false)
public abstract class LeviathanTentacleMixin extends Entity implements ManagedTidalTentacle {
    /**
     * Defined against Tidal_Tentacle_Entity so it takes the next id after the class's own synced
     * fields. Any get or set on it depends on leviathan$define having registered it.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> leviathan$MANAGED =
        SynchedEntityData.defineId(Tidal_Tentacle_Entity.class, EntityDataSerializers.BOOLEAN);

    // Neither synced nor saved: a reloaded tentacle belongs to no chain.
    @Unique
    private LeviathanTentacles leviathan$chain;

    /**
     * Present only to satisfy the Entity superclass, which the mixin extends so it can reach
     * entityData and override shouldBeSaved.
     */
    protected LeviathanTentacleMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void leviathan$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Every tentacle starts out unmanaged, and only the chain setter turns the flag on.
        builder.define(leviathan$MANAGED, false);
    }

    /**
     * Reads the synced flag rather than the chain field, so clients get the same answer, since the
     * chain field is not synced to them.
     */
    @Override
    public boolean confluxLeviathan$managedTentacle() { return entityData.get(leviathan$MANAGED); }

    @Override
    public void confluxLeviathan$chain(LeviathanTentacles tentacles) {
        leviathan$chain = tentacles;
        // Joining a chain marks the tentacle managed; leaving it (null) clears the mark.
        entityData.set(leviathan$MANAGED, tentacles != null);
    }

    /**
     * Returns null for a tentacle that has not joined a chain, or has since left one.
     */
    @Override
    public LeviathanTentacles confluxLeviathan$chain() { return leviathan$chain; }

    // Managed tentacles are never written to disk.
    @Override
    public boolean shouldBeSaved() { return !confluxLeviathan$managedTentacle() && super.shouldBeSaved(); }
}
