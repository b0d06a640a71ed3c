/*
 * Adds a synched integer mode to Cataclysm's lionfish spike projectile. It defaults to 0 and has a
 * getter and a setter that read and write the entity data, so the value reaches clients.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Lionfish_Spike_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = Lionfish_Spike_Entity.class, remap = false)
public abstract class LionfishStateMixin extends ThrowableItemProjectile {
    /**
     * Registered against Lionfish_Spike_Entity, so its id follows that class's own synched
     * entries.
     */
    @Unique
    private static final EntityDataAccessor<Integer> confluxCataclysm$MODE =
            SynchedEntityData.defineId(Lionfish_Spike_Entity.class, EntityDataSerializers.INT);

    protected LionfishStateMixin(final EntityType<? extends ThrowableItemProjectile> type,
                                 final Level level) {
        super(type, level);
    }

    /**
     * An override rather than an injection. Calling super first defines the parent's entries
     * before this one.
     */
    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(confluxCataclysm$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        return this.entityData.get(confluxCataclysm$MODE);
    }

    /**
     * A changed value fires onSyncedDataUpdated on this side and is synched to clients.
     */
    public void confluxCataclysm$mode(final int mode) {
        this.entityData.set(confluxCataclysm$MODE, mode);
    }
}
