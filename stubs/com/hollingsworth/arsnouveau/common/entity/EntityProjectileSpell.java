// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the spell projectile that the projectile form launches.
package com.hollingsworth.arsnouveau.common.entity;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flies straight along its motion (no gravity, no drag) and on a server-side hit resolves its spell
 * through spellResolver.onResolveEffect. An entity hit uses up one pierce or ends the flight; a block
 * hit ends it; it expires after getExpirationTime() ticks.
 * Take-over hooks: a non-null hitHandler receives the hits instead of the spell resolving them;
 * inert stops it from moving, hitting and expiring until someone discards it.
 */
public class EntityProjectileSpell extends Projectile {
    public static final EntityType<EntityProjectileSpell> TYPE = EntityType.Builder
            .<EntityProjectileSpell>of(EntityProjectileSpell::new, MobCategory.MISC).sized(0.5F, 0.5F)
            .build("ars_nouveau:spell_proj");

    public SpellResolver spellResolver;
    /** Entities it may still pass through. */
    public int pierceLeft;
    public int age;
    public int expirationTime = 200;
    public boolean inert;
    public Consumer<HitResult> hitHandler;
    private final List<Entity> pierced = new ArrayList<>();

    public EntityProjectileSpell(EntityType<? extends EntityProjectileSpell> type, Level level) {
        super(type, level);
    }

    public EntityProjectileSpell(Level level, SpellResolver resolver) {
        this(TYPE, level);
        this.spellResolver = resolver;
    }

    public int getExpirationTime() { return expirationTime; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        if (inert) return;
        super.tick();
        if (++age > getExpirationTime()) {
            discard();
            return;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved() || inert) return;
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        updateRotation();
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && !pierced.contains(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        resolve(hit);
        if (pierceLeft > 0) {
            pierceLeft--;
            pierced.add(hit.getEntity());
        } else {
            discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        resolve(hit);
        discard();
    }

    private void resolve(HitResult hit) {
        if (level().isClientSide) return;
        if (hitHandler != null) hitHandler.accept(hit);
        else if (spellResolver != null) spellResolver.onResolveEffect(level(), hit);
    }
}
