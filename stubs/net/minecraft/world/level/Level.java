// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Blocks in a map (air where nothing is set) and the entities added to the level. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** The mobGriefing game rule: whether MOB explosions break blocks. */
    public boolean mobGriefing = true;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public long getGameTime() { return gameTime; }
    public MinecraftServer getServer() { return null; }
    public abstract List<? extends Player> players();

    // ---- blocks

    public int getMinBuildHeight() { return -64; }
    /**
     * Both build limits are fixed for every dimension here; in the game they come from the
     * dimension type, so the Nether and End run from 0 to 256.
     */
    public int getMaxBuildHeight() { return 320; }
    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight() && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000;
    }
    /** Every chunk of this level is loaded. */
    public boolean hasChunkAt(BlockPos pos) { return isInWorldBounds(pos); }
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** Puts state at pos; false when outside the world or nothing changes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates, block callbacks or client sync happen,
        // unlike the game.
        if (!isInWorldBounds(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos.immutable());
        else blocks.put(pos.immutable(), state);
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * Where the block holds a fluid, this puts back the same state, so nothing changes and false
     * returns; the game replaces it with the fluid's own block.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : getBlockState(pos), 3); }
    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }
    /**
     * drop is ignored, so nothing drops and no break effect plays, unlike the game.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        return setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : state.getFluidState().createLegacyBlock(), 3)
                && getFluidState(pos).isEmpty();
    }
    /**
     * Checks the world border and the player's mayBuild; in the game the base level always allows
     * it, and the server level checks spawn protection and the border instead.
     */
    public boolean mayInteract(Player player, BlockPos pos) { return !worldBorder.isOutside(pos) && player.getAbilities().mayBuild; }

    /** Boxes (in world coordinates) of the solid blocks touching area. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (int x = Mth.floor(area.minX); x < Mth.ceil(area.maxX); x++) {
            for (int y = Mth.floor(area.minY); y < Mth.ceil(area.maxY); y++) {
                for (int z = Mth.floor(area.minZ); z < Mth.ceil(area.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
                    for (AABB box : shape.toAabbs()) out.add(box.move(x, y, z));
                }
            }
        }
        return out;
    }
    public boolean noCollision(AABB area) { return noCollision(null, area); }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }
    /**
     * Only block shapes are checked, whereas the game also checks colliding entities and the world
     * border.
     */
    public boolean noCollision(Entity entity, AABB area) {
        for (AABB box : getBlockCollisions(area)) if (box.intersects(area)) return false;
        return true;
    }
    public boolean containsAnyLiquid(AABB area) {
        for (int x = Mth.floor(area.minX); x < Mth.ceil(area.maxX); x++)
            for (int y = Mth.floor(area.minY); y < Mth.ceil(area.maxY); y++)
                for (int z = Mth.floor(area.minZ); z < Mth.ceil(area.maxZ); z++)
                    if (!getFluidState(new BlockPos(x, y, z)).isEmpty()) return true;
        return false;
    }

    /** Walks the blocks the ray crosses and stops at the first shape (and fluid, if asked) it enters. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 d = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int ex = Mth.floor(to.x), ey = Mth.floor(to.y), ez = Mth.floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / d.x, tdy = sy == 0 ? Double.MAX_VALUE : sy / d.y, tdz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1.0 - (from.x - x) : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1.0 - (from.y - y) : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1.0 - (from.z - z) : from.z - z);
        // Stops after 4096 blocks and reports a miss at to, where the game walks the whole ray.
        for (int steps = 0; steps < 4096; steps++) {
            BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                if (tx > 1.0) break;
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1.0) break;
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1.0) break;
                z += sz;
                tz += tdz;
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        List<AABB> boxes = new ArrayList<>(context.getBlockShape(state, this, pos).toAabbs());
        FluidState fluid = state.getFluidState();
        if (context.stopsAt(fluid)) boxes.add(new AABB(0, 0, 0, 1, fluid.getHeight(this, pos), 1));
        Vec3 dir = to.subtract(from);
        if (dir.lengthSqr() < 1.0E-7) return null;
        // a ray starting inside a shape hits it at once
        Vec3 start = from.add(dir.scale(0.001));
        for (AABB local : boxes) {
            if (local.move(pos.getX(), pos.getY(), pos.getZ()).contains(start)) {
                return new BlockHitResult(start, Direction.getNearest(-dir.x, -dir.y, -dir.z), pos, true);
            }
        }
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.move(pos.getX(), pos.getY(), pos.getZ());
            var point = box.clip(from, to);
            if (point.isEmpty()) continue;
            double dist = point.get().distanceToSqr(from);
            if (dist < bestDist) {
                bestDist = dist;
                best = new BlockHitResult(point.get(), face(box, point.get(), dir), pos, false);
            }
        }
        return best;
    }

    /** The face of box that point lies on, facing against the ray direction. */
    private static Direction face(AABB box, Vec3 p, Vec3 dir) {
        double e = 1.0E-7;
        if (dir.x > 0 && Math.abs(p.x - box.minX) < e) return Direction.WEST;
        if (dir.x < 0 && Math.abs(p.x - box.maxX) < e) return Direction.EAST;
        if (dir.y > 0 && Math.abs(p.y - box.minY) < e) return Direction.DOWN;
        if (dir.y < 0 && Math.abs(p.y - box.maxY) < e) return Direction.UP;
        if (dir.z > 0 && Math.abs(p.z - box.minZ) < e) return Direction.NORTH;
        if (dir.z < 0 && Math.abs(p.z - box.maxZ) < e) return Direction.SOUTH;
        return Direction.getNearest(-dir.x, -dir.y, -dir.z);
    }

    // ---- entities

    /** Posts EntityJoinLevelEvent; adds the entity unless the event is cancelled. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        EntityJoinLevelEvent event = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        if (event.isCanceled()) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    /** The entity with this id, while it is in the level and not removed. */
    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Entities in the level and not removed, in the order they were added. */
    public Iterable<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB area) { return getEntities(except, area, e -> true); }
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)) out.add(e);
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }
    /**
     * Spectators count here, unlike the game, which skips them.
     */
    public Player getNearestPlayer(Entity entity, double maxDistance) {
        Player best = null;
        double bestDist = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            double d = p.distanceToSqr(entity);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    public void broadcastEntityEvent(Entity entity, byte id) {
    }

    // ---- explosions

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, false, interaction);
    }
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, fire, interaction);
    }
    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, Vec3 pos, float radius, boolean fire,
            ExplosionInteraction interaction) {
        return explode(source, damageSource, calculator, pos.x, pos.y, pos.z, radius, fire, interaction);
    }

    /** Builds the explosion, hurts entities through its calculator, and breaks blocks if the interaction allows. */
    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z,
            float radius, boolean fire, ExplosionInteraction interaction) {
        // TNT always decays drops here, and BLOCK and MOB ignore their decay game rules; the game
        // picks DESTROY or DESTROY_WITH_DECAY from a rule per type, with TNT not decaying by
        // default.
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case MOB -> mobGriefing ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        // No ExplosionEvent.Start is posted, so nothing can cancel the explosion, unlike the game.
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire, blocks);
        explosion.explode();
        explosion.finalizeExplosion(true);
        return explosion;
    }

    // ---- effects seen only by players: nothing is kept

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
    }
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
