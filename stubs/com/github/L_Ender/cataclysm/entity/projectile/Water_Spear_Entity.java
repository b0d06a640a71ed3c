// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Scylla's water spear; bounces off blocks a number of times.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Water_Spear_Entity extends Elemental_Spear_Entity {
    private int totalBounces;

    public Water_Spear_Entity(EntityType<? extends Water_Spear_Entity> type, Level level) {
        super(type, level);
    }

    public Water_Spear_Entity(LivingEntity owner, Vec3 direction, Level level, float damage, double speed) {
        super(ModEntities.WATER_SPEAR.get(), owner, direction, level, damage, speed);
    }

    public void setTotalBounces(int totalBounces) {
        this.totalBounces = totalBounces;
    }

    public int getTotalBounces() {
        return totalBounces;
    }

    /** Mirrors its motion on the face it hit while bounces are left. */
    @Override
    protected void onHitBlock(BlockHitResult hit) {
        if (totalBounces <= 0) {
            super.onHitBlock(hit);
            return;
        }
        totalBounces--;
        Vec3 m = getDeltaMovement();
        switch (hit.getDirection().getAxis()) {
            case X -> setDeltaMovement(-m.x, m.y, m.z);
            case Y -> setDeltaMovement(m.x, -m.y, m.z);
            case Z -> setDeltaMovement(m.x, m.y, -m.z);
        }
    }
}
