// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final RandomSource random = RandomSource.create();
    private final Level level;
    private final double x;
    private final double y;
    private final double z;
    private final Entity source;
    private final float radius;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hitEntities = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z,
            float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource == null ? level.damageSources().explosion(source, getIndirectSourceEntity(source)) : damageSource;
        this.damageCalculator = calculator == null ? new ExplosionDamageCalculator() : calculator;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = interaction;
    }

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this(level, source, null, null, x, y, z, radius, fire, interaction);
    }

    private static Entity getIndirectSourceEntity(Entity source) {
        // There is no case for primed TNT, whose owner the game returns, and a projectile's owner
        // counts here even when it is not living.
        if (source instanceof net.minecraft.world.entity.projectile.Projectile p && p.getOwner() != null) return p.getOwner();
        return source instanceof LivingEntity ? source : null;
    }

    /** Fraction of sample points on the entity's box that the centre sees without a solid block in between. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        double sx = 1.0 / ((box.maxX - box.minX) * 2.0 + 1.0);
        double sy = 1.0 / ((box.maxY - box.minY) * 2.0 + 1.0);
        double sz = 1.0 / ((box.maxZ - box.minZ) * 2.0 + 1.0);
        int seen = 0, total = 0;
        for (double a = 0.0; a <= 1.0; a += sx) {
            for (double b = 0.0; b <= 1.0; b += sy) {
                for (double c = 0.0; c <= 1.0; c += sz) {
                    // Samples start at the box's minimum corner, whereas the game shifts the grid
                    // to centre it on the box.
                    Vec3 p = new Vec3(Mth.lerp(a, box.minX, box.maxX), Mth.lerp(b, box.minY, box.maxY), Mth.lerp(c, box.minZ, box.maxZ));
                    if (entity.level().clip(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getType()
                            == HitResult.Type.MISS) seen++;
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    /** Collects the blocks to break (rays from the centre losing power to resistance) and hurts and pushes entities in range. */
    public void explode() {
        Set<BlockPos> blocks = new HashSet<>();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    Vec3 dir = new Vec3(i / 15.0 * 2.0 - 1.0, j / 15.0 * 2.0 - 1.0, k / 15.0 * 2.0 - 1.0).normalize();
                    float power = radius * (0.7F + level.random.nextFloat() * 0.6F);
                    double px = x, py = y, pz = z;
                    for (; power > 0.0F; power -= 0.22500001F) {
                        BlockPos pos = BlockPos.containing(px, py, pz);
                        if (!level.isInWorldBounds(pos)) break;
                        BlockState state = level.getBlockState(pos);
                        FluidState fluid = level.getFluidState(pos);
                        Optional<Float> resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state, fluid);
                        if (resistance.isPresent()) power -= (resistance.get() + 0.3F) * 0.3F;
                        if (power > 0.0F && damageCalculator.shouldBlockExplode(this, level, pos, state, power)) blocks.add(pos);
                        px += dir.x * 0.3;
                        py += dir.y * 0.3;
                        pz += dir.z * 0.3;
                    }
                }
            }
        }
        toBlow.addAll(blocks);

        float diameter = radius * 2.0F;
        AABB area = new AABB(x - diameter - 1, y - diameter - 1, z - diameter - 1, x + diameter + 1, y + diameter + 1, z + diameter + 1);
        Vec3 center = center();
        // There is no ignoreExplosion check, unlike the game, so every entity in range is hurt and
        // pushed.
        for (Entity entity : level.getEntities(source, area)) {
            double dist = Math.sqrt(entity.distanceToSqr(center)) / diameter;
            if (dist > 1.0) continue;
            // The game aims from the eye height of every entity except primed TNT, not just of
            // living ones.
            Vec3 dir = new Vec3(entity.getX() - x, (entity instanceof LivingEntity ? entity.getEyeY() : entity.getY()) - y, entity.getZ() - z);
            if (dir.length() == 0.0) continue;
            dir = dir.normalize();
            if (damageCalculator.shouldDamageEntity(this, entity)) {
                entity.hurt(damageSource, damageCalculator.getEntityDamageAmount(this, entity));
                hitEntities.add(entity);
            }
            double push = (1.0 - dist) * getSeenPercent(center, entity) * damageCalculator.getKnockbackMultiplier(entity);
            // Uses knockback resistance, where the game uses explosion knockback resistance.
            if (entity instanceof LivingEntity living) push *= 1.0 - living.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE);
            entity.setDeltaMovement(entity.getDeltaMovement().add(dir.scale(push)));
        }
    }

    /** Breaks the collected blocks when the interaction allows it, then lights fires if asked. */
    public void finalizeExplosion(boolean spawnParticles) {
        // Breaks blocks with no drops and no block callbacks, and TRIGGER_BLOCK breaks them too,
        // whereas the game only triggers blocks for it; spawnParticles is ignored.
        if (interactsWithBlocks()) {
            for (BlockPos pos : toBlow) {
                if (!level.getBlockState(pos).isAir()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid()) {
                    level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    public boolean interactsWithBlocks() { return blockInteraction != BlockInteraction.KEEP; }
    public Level level() { return level; }
    public Vec3 center() { return new Vec3(x, y, z); }
    public float radius() { return radius; }
    public Entity getDirectSourceEntity() { return source; }
    public LivingEntity getIndirectSourceEntity() { return getIndirectSourceEntity(source) instanceof LivingEntity l ? l : null; }
    public DamageSource getDamageSource() { return damageSource; }
    public BlockInteraction getBlockInteraction() { return blockInteraction; }
    public List<BlockPos> getToBlow() { return toBlow; }
    public List<Entity> getHitEntities() { return hitEntities; }
    public void clearToBlow() { toBlow.clear(); }

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
