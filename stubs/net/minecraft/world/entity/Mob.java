// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Flags such as noAi and aggressive are plain fields here, while Minecraft keeps noAi and
 * aggressive in synced entity data.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean noAi;
    private boolean aggressive;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    protected void registerGoals() {
    }

    /**
     * Builds a plain PathNavigation, which here walks in a straight line. Minecraft's Mob builds a
     * GroundPathNavigation that finds real paths.
     */
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this); }
    public PathNavigation getNavigation() { return navigation; }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    /** Turns toward the entity's eyes (or middle), by at most the given degrees each. */
    public void lookAt(Entity entity, float maxYaw, float maxPitch) {
        double dx = entity.getX() - getX(), dz = entity.getZ() - getZ();
        double dy = (entity instanceof LivingEntity living ? living.getEyeY() : (entity.getBoundingBox().minY + entity.getBoundingBox().maxY) / 2.0) - getEyeY();
        double flat = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        float pitch = (float) -(Mth.atan2(dy, flat) * Mth.RAD_TO_DEG);
        setXRot(Mth.rotateIfNecessary(getXRot(), pitch, maxPitch));
        setYRot(Mth.rotateIfNecessary(getYRot(), yaw, maxYaw));
    }

    public int getMaxHeadXRot() { return 40; }
    public int getMaxHeadYRot() { return 75; }

    /** Every other tick the goal selectors choose goals and tick them all; in between only goals that need every tick run. Then the navigation. */
    @Override
    protected void serverAiStep() {
        if (noAi) return;
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        // Nothing else ticks after the navigation, while Minecraft's Mob goes on to tick its move,
        // look and jump controls. Here the navigation sets the motion itself.
        navigation.tick();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("NoAI", noAi);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.getBoolean("NoAI");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
