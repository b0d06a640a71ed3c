// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): an invisible marker that shakes the screens of nearby players for a while.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ScreenShake_Entity extends Entity {
    private float radius = 10;
    private float magnitude;
    private int duration;
    private int fadeDuration;

    public ScreenShake_Entity(EntityType<? extends ScreenShake_Entity> type, Level level) {
        super(type, level);
    }

    public ScreenShake_Entity(Level level, Vec3 position, float radius, float magnitude, int duration, int fadeDuration) {
        this(ModEntities.SCREEN_SHAKE.get(), level);
        this.radius = radius;
        this.magnitude = magnitude;
        this.duration = duration;
        this.fadeDuration = fadeDuration;
        setPos(position.x, position.y, position.z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        radius = tag.getFloat("Radius");
        magnitude = tag.getFloat("Magnitude");
        duration = tag.getInt("Duration");
        fadeDuration = tag.getInt("FadeDuration");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", radius);
        tag.putFloat("Magnitude", magnitude);
        tag.putInt("Duration", duration);
        tag.putInt("FadeDuration", fadeDuration);
    }

    /**
     * Defines no synced values in this stub, so a client-side copy keeps radius 10 and a
     * magnitude, duration and fade duration of zero. The mod's entity syncs these values so that
     * clients can read the shake.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public float getRadius() { return radius; }

    public float getMagnitude() { return magnitude; }

    public int getDuration() { return duration; }

    public int getFadeDuration() { return fadeDuration; }

    /** Places a shake at the position, on the server side only. */
    public static void ScreenShake(Level level, Vec3 position, float radius, float magnitude, int duration, int fadeDuration) {
        if (!level.isClientSide) level.addFreshEntity(new ScreenShake_Entity(level, position, radius, magnitude, duration, fadeDuration));
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount > duration + fadeDuration) discard();
    }
}
