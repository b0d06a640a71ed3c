// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a lobbed lava bomb; explodes, and on ground leaves a lava pool for a while.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Lava_Bomb_Entity extends ThrowableProjectile {
    public int maxLavaTime = 100;
    private boolean ground;
    private int lavaTime;
    /** The lava source this pool poured; ZERO for none. */
    private BlockPos lavaPos = BlockPos.ZERO;

    public Lava_Bomb_Entity(EntityType<? extends Lava_Bomb_Entity> type, Level level) {
        super(type, level);
    }

    public Lava_Bomb_Entity(EntityType<? extends Lava_Bomb_Entity> type, Level level, LivingEntity owner) {
        super(type, owner, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Whether the bomb has landed and become a lava pool. */
    public boolean getGround() {
        return ground;
    }

    @Override
    public void tick() {
        if (!ground) {
            super.tick();
            return;
        }
        baseTick();
        if (!level().isClientSide && ++lavaTime >= maxLavaTime) discard();
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (level().isClientSide) return;
        level().explode(getOwner(), getX(), getY(), getZ(), 1.5F, Level.ExplosionInteraction.NONE);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (level().isClientSide || ground) return;
        level().explode(getOwner(), getX(), getY(), getZ(), 1.5F, Level.ExplosionInteraction.NONE);
        ground = true;
        setDeltaMovement(Vec3.ZERO);
        setPos(hit.getLocation());
        doTerrainEffects();
    }

    /** Pours a lava source into the air block the bomb rests in. */
    private void doTerrainEffects() {
        BlockPos pos = BlockPos.containing(position().add(0, 0.01, 0));
        if (level().getBlockState(pos).isAir() && level().setBlockAndUpdate(pos, Blocks.LAVA.defaultBlockState())) setLavaPos(pos);
    }

    public BlockPos getLavaPos() {
        return lavaPos;
    }

    public void setLavaPos(BlockPos pos) {
        lavaPos = pos;
    }

    /** Takes back the lava source the pool poured, if it is still lava. */
    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        if (!lavaPos.equals(BlockPos.ZERO) && !level().isClientSide && level().getFluidState(lavaPos).is(Fluids.LAVA)) {
            level().setBlockAndUpdate(lavaPos, Blocks.AIR.defaultBlockState());
            lavaPos = BlockPos.ZERO;
        }
    }
}
