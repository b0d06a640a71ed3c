// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the beam an abyss portal fires upward.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Portal_Abyss_Blast_Entity extends Entity {
    public LivingEntity caster;
    private int duration;
    private float damage;
    private float hpDamage;

    public Portal_Abyss_Blast_Entity(EntityType<? extends Portal_Abyss_Blast_Entity> type, Level level) {
        super(type, level);
    }

    public Portal_Abyss_Blast_Entity(EntityType<? extends Portal_Abyss_Blast_Entity> type, Level level, LivingEntity caster, double x, double y, double z,
            int duration, float damage, float hpDamage) {
        this(type, level);
        this.caster = caster;
        this.duration = duration;
        this.damage = damage;
        this.hpDamage = hpDamage;
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        duration = tag.getInt("Duration");
        damage = tag.getFloat("Damage");
        hpDamage = tag.getFloat("HpDamage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Duration", duration);
        tag.putFloat("Damage", damage);
        tag.putFloat("HpDamage", hpDamage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }

    @Override
    public void tick() {
        super.tick();
        Vec3 start = position();
        Vec3 end = start.add(0, 30, 0);
        for (LivingEntity target : raytraceEntities(start, end)) {
            if (target == caster) continue;
            target.hurt(level().damageSources().indirectMagic(this, caster), damage + target.getMaxHealth() * hpDamage * 0.01F);
        }
        BlockPos above = blockPosition().above(2);
        if (!level().getBlockState(above).isAir()) level().destroyBlock(above, false);
        if (tickCount > duration) discard();
    }

    /** The living entities whose boxes the ray meets (or starts in) before the first block. */
    public List<LivingEntity> raytraceEntities(Vec3 from, Vec3 to) {
        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = block.getType() == HitResult.Type.MISS ? to : block.getLocation();
        List<LivingEntity> hit = new ArrayList<>();
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(from, end).inflate(1.5))) {
            AABB box = target.getBoundingBox().inflate(1.0);
            if (box.contains(from) || box.clip(from, end).isPresent()) hit.add(target);
        }
        return hit;
    }
}
