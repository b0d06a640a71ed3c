// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Leviathan boss, its orb volley and its mine, portal and blast goals.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.AI.AnimationGoal;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.LLibrary_Boss_Monster;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class The_Leviathan_Entity extends LLibrary_Boss_Monster {
    public static final Animation LEVIATHAN_ABYSS_BLAST_FIRE = Animation.create(170);
    public static final Animation LEVIATHAN_PHASE2 = Animation.create(120);
    public static final Animation LEVIATHAN_STUN = Animation.create(100);
    public static final Animation LEVIATHAN_MINE = Animation.create(60);
    public static final Animation LEVIATHAN_ABYSS_BLAST_PORTAL = Animation.create(110);
    private static final EntityDataAccessor<Boolean> MELT_DOWN = SynchedEntityData.defineId(The_Leviathan_Entity.class, EntityDataSerializers.BOOLEAN);

    public The_Leviathan_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new LeviathanMineAttackGoal(this));
        goalSelector.addGoal(1, new LeviathanBlastFireAttackGoal(this));
        goalSelector.addGoal(1, new LeviathanAbyssBlastPortalAttackGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(MELT_DOWN, false);
    }

    @Override
    public Animation[] getAnimations() {
        return new Animation[] { NO_ANIMATION, LEVIATHAN_ABYSS_BLAST_FIRE, LEVIATHAN_PHASE2, LEVIATHAN_STUN, LEVIATHAN_MINE, LEVIATHAN_ABYSS_BLAST_PORTAL };
    }

    public boolean getMeltDown() { return entityData.get(MELT_DOWN); }

    public void setMeltDown(boolean meltDown) { entityData.set(MELT_DOWN, meltDown); }

    /** Releases the abyss orb ring at the volley tick of the stun (52) or phase-two (90) animation. */
    @Override
    public void aiStep() {
        super.aiStep();
        boolean dense = getAnimation() == LEVIATHAN_PHASE2 && getAnimationTick() == 90;
        if (dense || getAnimation() == LEVIATHAN_STUN && getAnimationTick() == 52) {
            int count = dense ? 16 : 8;
            for (int i = 0; i < count; i++) {
                float angle = i * Mth.TWO_PI / count;
                Vec3 velocity = new Vec3(Mth.cos(angle), 0.3, Mth.sin(angle)).scale(0.3);
                Abyss_Orb_Entity orb = new Abyss_Orb_Entity(this, velocity.x, velocity.y, velocity.z, level(), 6.0F, getTarget());
                orb.setPos(getX(), getY() + getBbHeight() * 0.5, getZ());
                level().addFreshEntity(orb);
            }
        }
    }

    /** Drops a ring of abyss mines around the target at tick 31. */
    public static class LeviathanMineAttackGoal extends AnimationGoal<The_Leviathan_Entity> {
        public LeviathanMineAttackGoal(The_Leviathan_Entity entity) { super(entity, LEVIATHAN_MINE); }

        @Override
        public void tick() {
            LivingEntity target = entity.getTarget();
            if (entity.getAnimationTick() != 31 || target == null) return;
            for (int i = 0; i < 8; i++) {
                float angle = i * Mth.TWO_PI / 8;
                spawnMines(target.getX() + Mth.cos(angle) * 3, target.getY(), target.getZ() + Mth.sin(angle) * 3, angle, i * 2);
            }
        }

        private void spawnMines(double x, double y, double z, float rotation, int delay) {
            Level level = entity.level();
            level.addFreshEntity(new Abyss_Mine_Entity(level, x, y, z, rotation, delay, entity));
        }
    }

    /** Fires abyss blasts from the head at ticks 64, 109 and 154, each with its charge sound. */
    public static class LeviathanBlastFireAttackGoal extends AnimationGoal<The_Leviathan_Entity> {
        public LeviathanBlastFireAttackGoal(The_Leviathan_Entity entity) { super(entity, LEVIATHAN_ABYSS_BLAST_FIRE); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t != 64 && t != 109 && t != 154) return;
            float yaw = (entity.yHeadRot + 90F) * Mth.DEG_TO_RAD;
            float pitch = -entity.getXRot() * Mth.DEG_TO_RAD;
            Level level = entity.level();
            Abyss_Blast_Entity blast = new Abyss_Blast_Entity(ModEntities.ABYSS_BLAST.get(), level, entity, entity.getX(),
                    entity.getY() + entity.getBbHeight() * 0.5, entity.getZ(), yaw, pitch, 40, 0F, 10F, 10F);
            level.playSound(null, entity, ModSounds.ABYSS_BLAST_ONLY_CHARGE.get(), SoundSource.HOSTILE, 4F, 1F);
            level.addFreshEntity(blast);
        }
    }

    /** Opens abyss portals under the target at ticks 56, 76 and 96. */
    public static class LeviathanAbyssBlastPortalAttackGoal extends AnimationGoal<The_Leviathan_Entity> {
        public LeviathanAbyssBlastPortalAttackGoal(The_Leviathan_Entity entity) { super(entity, LEVIATHAN_ABYSS_BLAST_PORTAL); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            LivingEntity target = entity.getTarget();
            if (target == null || t != 56 && t != 76 && t != 96) return;
            spawnUnderPortal(target.getX(), target.getZ(), target.getY() - 4, target.getY() + 4, target.getYRot(), 20);
        }

        /** Opens a portal on the first solid ground found going down from maxY to minY; none if there is no ground. */
        private void spawnUnderPortal(double x, double z, double minY, double maxY, float rotation, int delay) {
            Level level = entity.level();
            BlockPos pos = BlockPos.containing(x, maxY, z);
            while (pos.getY() >= Mth.floor(minY) && !level.getBlockState(pos.below()).isSolid()) pos = pos.below();
            if (pos.getY() < Mth.floor(minY)) return;
            level.addFreshEntity(new Abyss_Blast_Portal_Entity(level, x, pos.getY(), z, rotation, delay, 10F, 10F, entity));
        }
    }
}
