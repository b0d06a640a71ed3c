/*
 * Runs Ender Guardian attacks for any living entity by creating a SpellGuardian that plays the
 * chosen animation and native goal, then copying its movement onto the real actor each tick.
 * effect checks the cast, picks a living target or an ArmorStand marker, checks the landing spot,
 * and starts a replacing session whose driver shares the ACTORS set between start, tick and close.
 * In the session, start saves the actor's state, tick steers and copies movement, and close
 * restores gravity and motion. teleport moves the actor for a SpellGuardian, either onto ground or
 * into a clear spot. bullet tags each guardian bullet and tracks it in its own 200-tick session.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public final class GuardianActions {
    // Entities currently driving a guardian action.
    private static final Set<UUID> ACTORS = new HashSet<>();

    /**
     * True only between a driver's start and close, while the actor's UUID is in ACTORS.
     */
    public static boolean isActing(Entity entity) { return ACTORS.contains(entity.getUUID()); }
    /**
     * effect returns false straight away for any other ability.
     */
    public static boolean supports(Ability ability) { return switch (ability) { case GUARDIAN_UPPERCUT, GUARDIAN_BLINK, GUARDIAN_AIR_STRIKE, GUARDIAN_ROCKET_PUNCH -> true; default -> false; }; }
    /**
     * Enabled when at least one catalogued CataclysmEffectGlyph for this ability reports enabled.
     * Both session kinds take this as their condition.
     */
    private static boolean enabled(Ability ability) { return GlyphCatalog.ALL.stream().anyMatch(glyph -> glyph instanceof CataclysmEffectGlyph effect && effect.ability == ability && effect.isEnabled()); }
    public static boolean effect(Ability ability, ServerLevel level, CastContext cast, double amp) {
        // Returns false, and starts nothing, when the ability is unsupported or the cast has no
        // target or missed.
        if (!supports(ability) || cast.target() == null || cast.target().getType() == HitResult.Type.MISS) return false;
        // A block hit on an ability that has a phantom animation kind is handed to
        // PositionBodyActions, with no entity actor.
        if (cast.target() instanceof BlockHitResult && BodyPhantomAnimations.kind(ability) != null) return PositionBodyActions.start(ability, level, cast, amp, 0.0);
        // Area size for loadedArea and the geometry presence checks: 18 for uppercut and air
        // strike, 12 for blink and rocket punch.
        int footprint = ability == Ability.GUARDIAN_UPPERCUT || ability == Ability.GUARDIAN_AIR_STRIKE ? 18 : 12;
        ActionGeometry geometry = ActionGeometry.entity(level, cast, footprint);
        if (geometry == null) return false;
        LivingEntity actor = geometry.actor;
        // The cast with the actor as executor. The guardian and the session both run under this
        // frame.
        CastContext frame = cast.withExecutor(actor);
        Vec3 initialFacing = geometry.desired(geometry.initialFacing);
        LivingEntity target = geometry.projectileTarget(initialFacing);
        // Blink and air strike fail without a real living target. Uppercut and rocket punch can
        // aim at a marker instead.
        boolean requiresTarget = ability == Ability.GUARDIAN_BLINK || ability == Ability.GUARDIAN_AIR_STRIKE;
        if (target == null) {
            if (requiresTarget) return false;
            // Without an enemy, aim at a marker placed at the hit block or in front of the actor.
            Vec3 aim = cast.target() instanceof BlockHitResult block ? block.getLocation() : actor.position().add(horizontal(ExecutionAnchor.viewDirection(actor)).scale(7));
            // With no block hit, the marker stands 7 blocks ahead of the actor on a level line.
            target = new ArmorStand(level, aim.x, aim.y, aim.z);
        }
        // The target must also pass the range, liveness and chunk checks, and the area around the
        // actor must be loaded.
        if (!validTarget(level, actor, target) || !MonstrosityCasting.loadedArea(level, actor.position(), footprint)) return false;
        SpellGuardian boss = new SpellGuardian(level, frame, actor.position(), initialFacing, amp, ability); boss.setTarget(target);
        // Blink needs ground near the target before the session starts. groundDestination looks up
        // to 2 blocks sideways and 9 below.
        if (ability == Ability.GUARDIAN_BLINK && groundDestination(level, actor, target.position()) == null) return false;
        // Air strike needs a clear box above the target: 8 blocks up for a helmetless guardian, 4
        // otherwise.
        if (ability == Ability.GUARDIAN_AIR_STRIKE && !clearDestination(level, actor, target.position().add(0, boss.getIsHelmetless() ? 8 : 4, 0))) return false;
        Animation animation = switch (ability) { case GUARDIAN_UPPERCUT -> boss.getIsHelmetless() ? Ender_Guardian_Entity.GUARDIAN_RAGE_UPPERCUT : Ender_Guardian_Entity.GUARDIAN_UPPERCUT_AND_BULLET; case GUARDIAN_BLINK -> Ender_Guardian_Entity.GUARDIAN_HUG_ME; case GUARDIAN_AIR_STRIKE -> Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE1; default -> Ender_Guardian_Entity.GUARDIAN_ROCKETPUNCH; };
        boss.setAnimation(animation);
        // Each goal name matches the animation chosen above. For example, a helmetless uppercut
        // pairs the rage animation with "RageUppercut".
        String goalName = switch (ability) { case GUARDIAN_UPPERCUT -> boss.getIsHelmetless() ? "RageUppercut" : "UppercutAndBulletGoal"; case GUARDIAN_BLINK -> "HugmeGoal"; case GUARDIAN_AIR_STRIKE -> "TeleportStrikeGoal"; default -> "RocketPunchGoal"; };
        // Air strike gets a fixed 200-tick end because its landing animation replaces the first
        // one. The others end when their animation is over. The session limit adds 5 ticks of
        // slack.
        Goal goal = boss.nativeGoal(goalName); int end = ability == Ability.GUARDIAN_AIR_STRIKE ? 200 : animation.getDuration();
        // The session owns the boss and ignores hit callbacks. It stays valid only while the
        // ability is enabled and the geometry is present. BodyPhantomSync wraps the driver.
        return ExecutionSessions.startReplacing(new ExecutionSession<>(level, frame, boss, end + 5, BodyPhantomSync.wrap(ability, boss, new ExecutionDriver<SpellGuardian>() {
            // age counts every tick. phaseAge restarts at 0 when air strike enters its landing
            // animation, and all timing windows read phaseAge.
            private int age;
            private int phaseAge;
            private boolean started;
            private boolean hadNoGravity;
            private Vec3 facing = initialFacing;
            // Occupies the caster only when the caster is itself the actor.
            @Override public boolean occupiesCaster() { return actor == cast.caster(); }
            @Override public List<ExecutionClaim> claims(ExecutionSession<SpellGuardian> session) { return List.of(ExecutionClaim.action(actor)); }
            @Override public boolean start(ExecutionSession<SpellGuardian> session) {
                // started lets close undo only what start actually did. hadNoGravity keeps the
                // actor's own flag so close can restore it.
                hadNoGravity = actor.isNoGravity(); started = true;
                ACTORS.add(actor.getUUID());
                if (actor instanceof Mob mob) mob.getNavigation().stop();
                // Air strike turns gravity on so the actor falls after the teleport.
                if (ability == Ability.GUARDIAN_AIR_STRIKE) actor.setNoGravity(false);
                goal.start(); geometry.pose(boss, facing); return true;
            }
            @Override public boolean tick(ExecutionSession<SpellGuardian> session) {
                // Returning true ends the session.
                if (!geometry.present(cast, footprint)) return true;
                age++; phaseAge++;
                // The air strike's landing phase runs without the native goal.
                boolean landingPhase = boss.getAnimation() == Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE2;
                LivingEntity current = boss.getTarget();
                // Outside the landing phase, a target that is dead, gone, unloaded or out of range
                // ends the action.
                if (!landingPhase && !validTarget(level, actor, current)) return true;
                // phaseAge is already at least 1 here. Uppercut steers on ticks 1–28 and 55–83,
                // rocket punch on 1–23, and the rest on 1–39.
                boolean steer = switch (ability) { case GUARDIAN_UPPERCUT -> phaseAge < 29 || (phaseAge > 54 && phaseAge < 84); case GUARDIAN_ROCKET_PUNCH -> phaseAge < 24; default -> phaseAge < 40; };
                facing = geometry.steer(facing, !landingPhase && steer);
                if (!landingPhase && steer) {
                    // Re-picks a target along the current facing. Abilities that can use a marker
                    // move the existing one or create a new one at the aim point.
                    LivingEntity aimed = geometry.projectileTarget(facing);
                    if (aimed != null) boss.setTarget(aimed);
                    else if (!requiresTarget) {
                        if (boss.getTarget() instanceof ArmorStand marker) marker.setPos(geometry.aimPoint(facing));
                        else { Vec3 point = geometry.aimPoint(facing); boss.setTarget(new ArmorStand(level, point.x, point.y, point.z)); }
                    }
                }
                // Copies the actor's position, box, ground state and speed onto the boss so the
                // native goal works from the actor's state.
                boss.pose(actor.position(), facing); boss.setBoundingBox(actor.getBoundingBox());
                boss.setOnGround(actor.onGround()); boss.setDeltaMovement(actor.getDeltaMovement());
                boss.setAnimationTick(phaseAge);
                if (!landingPhase) goal.tick();
                // teleportFailed set on the boss ends the action.
                if (boss.teleportFailed) return true;
                // While the boss keeps the chosen animation, or is landing, its aiStep runs inside
                // the geometry bounds.
                if (boss.getAnimation() == animation || landingPhase) {
                    boss.pose(actor.position(), facing); boss.setBoundingBox(geometry.bounds()); boss.aiStep();
                    if (!landingPhase && (ability == Ability.GUARDIAN_UPPERCUT || ability == Ability.GUARDIAN_ROCKET_PUNCH)) {
                        Vec3 movement = boss.getDeltaMovement();
                        // Ends the dash if the next position is in an unloaded chunk, or if the
                        // actor hits a wall after tick 26.
                        if (!level.hasChunkAt(BlockPos.containing(actor.position().add(movement))) || phaseAge > 26 && actor.horizontalCollision) return true;
                        // Copies the boss's velocity to the actor. Setting hurtMarked gets the new
                        // velocity sent to clients.
                        actor.setDeltaMovement(movement); actor.hurtMarked = true;
                    }
                    if (ability == Ability.GUARDIAN_AIR_STRIKE) {
                        // Fall distance is cleared every tick so the drop from above the target
                        // does no fall damage.
                        actor.fallDistance = 0.0f;
                        // From tick 40, flying mobs and flying players get 0.08 extra downward
                        // speed each tick so they descend too.
                        if (!landingPhase && age >= 40) {
                            if (actor instanceof FlyingMob) {
                                actor.setDeltaMovement(actor.getDeltaMovement().add(0, -0.08, 0)); actor.hurtMarked = true;
                            } else if (actor instanceof Player player && player.getAbilities().flying) {
                                actor.setDeltaMovement(actor.getDeltaMovement().add(0, -0.08, 0)); actor.hurtMarked = true;
                            }
                        }
                    }
                    // On tick 15 of blink, end-rod particles mark the teleport spot.
                    if (ability == Ability.GUARDIAN_BLINK && phaseAge == 15 && boss.getTeleportPos().isPresent()) {
                        Vec3 center = Vec3.atBottomCenterOf(boss.getTeleportPos().get());
                        level.sendParticles(ParticleTypes.END_ROD, center.x, actor.getY() + 0.3, center.z, 40, 1.5, 0.15, 1.5, 0.07);
                    }
                    // Strike ticks: landing tick 3, uppercut 27 (plus 84 when helmetless), rocket
                    // punch 28, blink 38. The first air strike phase has none. A strike only
                    // swings the arm and plays visuals.
                    boolean strike = landingPhase ? phaseAge == 3 : switch (ability) {
                        case GUARDIAN_UPPERCUT -> phaseAge == 27 || (boss.getIsHelmetless() && phaseAge == 84);
                        case GUARDIAN_ROCKET_PUNCH -> phaseAge == 28;
                        case GUARDIAN_BLINK -> phaseAge == 38;
                        default -> false;
                    };
                    // The impact shows 2 blocks ahead of the actor, or at its feet when landing.
                    if (strike) { actor.swing(InteractionHand.MAIN_HAND); MonstrosityCasting.impactVisual(level, actor.position().add(facing.scale(landingPhase ? 0 : 2)), false, true);
                        level.sendParticles(ParticleTypes.REVERSE_PORTAL, actor.getX(), actor.getY() + 0.4, actor.getZ(), 36, 1, 0.5, 1, 0.1); }
                    return landingPhase ? phaseAge >= Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE2.getDuration() : age >= end;
                }
                // If the animation changed to anything but the landing one, the goal has left the
                // action, so it ends. Otherwise landing starts again from phaseAge 0.
                if (boss.getAnimation() != Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE2) return true;
                phaseAge = 0; return false;
            }
            @Override public void close(ExecutionSession<SpellGuardian> session, ExecutionSession.EndReason reason) {
                // If start never ran, close only discards the boss.
                if (started) { ACTORS.remove(actor.getUUID()); goal.stop(); }
                boss.discard();
                if (started && !actor.isRemoved() && ability == Ability.GUARDIAN_AIR_STRIKE) actor.setNoGravity(hadNoGravity);
                // Keeps 20% of horizontal speed and all vertical speed. For example, (1.0, -0.5,
                // 0.5) becomes (0.2, -0.5, 0.1).
                if (started && actor.level() == level && !actor.isRemoved()) { actor.setDeltaMovement(actor.getDeltaMovement().multiply(0.2, 1.0, 0.2)); actor.hurtMarked = true; }
            }
        }), hit -> {}, () -> enabled(ability) && geometry.present(cast, footprint), ExecutionScope.DIRECT));
    }

    /**
     * A nearly vertical vector flattens to almost zero and falls back to +Z. For example, (0,1,0)
     * gives (0,0,1).
     */
    private static Vec3 horizontal(Vec3 vector) { Vec3 out = vector.multiply(1, 0, 1).normalize(); return out.lengthSqr() < 0.01 ? new Vec3(0, 0, 1) : out; }

    /**
     * Range is compared squared. For example, a range of 16 allows a squared distance of up to
     * 256.
     */
    private static boolean validTarget(ServerLevel level, LivingEntity actor, LivingEntity target) { return target != null && target.isAlive() && !target.isRemoved() && target.level() == level && level.hasChunkAt(target.blockPosition()) && actor.distanceToSqr(target) <= CataclysmConfig.guardianActionRange() * CataclysmConfig.guardianActionRange(); }
    private static boolean clearDestination(ServerLevel level, LivingEntity actor, Vec3 position) {
        // The actor's current box is shifted so its feet sit at the candidate position.
        AABB box = actor.getBoundingBox().move(position.subtract(actor.position()));
        // Needs the box inside the build height and the world border, free of collisions and
        // liquid, and loaded over the actor's width plus 1.
        return position.y >= level.getMinBuildHeight() && box.maxY < level.getMaxBuildHeight() && MonstrosityCasting.loadedArea(level, position, (int) Math.ceil(actor.getBbWidth()) + 1) && level.getWorldBorder().isWithinBounds(box) && level.noCollision(actor, box) && !level.containsAnyLiquid(box);
    }
    // Searches rings of growing radius around the origin for solid ground up to 8 blocks below.
    private static Vec3 groundDestination(ServerLevel level, LivingEntity actor, Vec3 origin) {
        // Rings 0, 1 and 2 hold 1, 8 and 16 columns, 25 in all, and nearer columns are tried
        // first.
        for (int offset = 0; offset <= 2; offset++) for (int x = -offset; x <= offset; x++) for (int z = -offset; z <= offset; z++) {
            // Skips inner cells already tried in smaller rings.
            if (offset > 0 && Math.max(Math.abs(x), Math.abs(z)) != offset) continue;
            double targetX = origin.x + x, targetZ = origin.z + z;
            for (int drop = 0; drop <= 8; drop++) {
                BlockPos floor = BlockPos.containing(targetX, origin.y, targetZ).below(drop + 1);
                // Gives up on this column at the world edge or an unloaded chunk, and moves on to
                // the next one.
                if (!level.isInWorldBounds(floor) || !level.hasChunkAt(floor)) break;
                VoxelShape shape = level.getBlockState(floor).getCollisionShape(level, floor);
                // A block with no collision shape can't be stood on, so the search goes one block
                // lower.
                if (shape.isEmpty()) continue;
                // Stands on top of the collision shape. For example, a bottom slab at y=63 with
                // max 0.5 gives y=63.5.
                Vec3 candidate = new Vec3(targetX, floor.getY() + shape.max(Direction.Axis.Y), targetZ);
                // A candidate that is blocked doesn't end the column. Lower floors are still
                // tried.
                if (clearDestination(level, actor, candidate)) return candidate;
            }
        }
        return null;
    }
    public static boolean teleport(SpellGuardian guardian, Vec3 point, boolean ground) {
        if (!(guardian.level() instanceof ServerLevel level)) return false; LivingEntity actor = guardian.cast.executor();
        // With no executor, teleport succeeds without moving anything, but only for fixed-position
        // casts in a loaded chunk.
        if (actor == null) return PositionBodyActions.fixed(guardian.cast) && level.hasChunkAt(guardian.blockPosition());
        if (!actor.isAlive() || actor.level() != level || actor.isPassenger()) return false;
        // The NeoForge ender-teleport event can cancel the move or change where it goes.
        EntityTeleportEvent.EnderEntity event = EventHooks.onEnderTeleport(actor, point.x, point.y, point.z);
        if (event.isCanceled()) return false;
        Vec3 target = new Vec3(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        // Ground teleports search for footing. Air teleports need the exact spot to be clear.
        target = ground ? groundDestination(level, actor, target) : (clearDestination(level, actor, target) ? target : null);
        // Area sizes 12 and 18 match the footprints used by effect.
        if (target == null || !MonstrosityCasting.loadedArea(level, target, ground ? 12 : 18)) return false;
        // Clears momentum. An air teleport also clears onGround so the actor counts as airborne.
        Vec3 origin = actor.position(); actor.teleportTo(target.x, target.y, target.z); actor.setDeltaMovement(Vec3.ZERO); actor.hurtMarked = true; if (!ground) actor.setOnGround(false);
        // The guardian follows the actor so its next goal tick works from the new spot.
        guardian.setPos(actor.position()); guardian.setBoundingBox(actor.getBoundingBox());
        level.playSound(null, actor.blockPosition(), SoundEvents.SHULKER_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
        level.sendParticles(ParticleTypes.PORTAL, origin.x, origin.y + 0.5, origin.z, 40, 0.5, 0.6, 0.5, 0.1);
        level.sendParticles(ParticleTypes.PORTAL, target.x, target.y + 0.5, target.z, 40, 0.5, 0.6, 0.5, 0.1);
        return true;
    }

    public static boolean bullet(ServerLevel level, Entity entity, SpellGuardian guardian, Supplier<Boolean> original) {
        // Any other entity goes straight to the original action.
        if (!(entity instanceof Ender_Guardian_Bullet_Entity bullet)) return original.get();
        // In an unloaded chunk the bullet is refused, and the original action is never run.
        if (!level.hasChunkAt(entity.blockPosition())) return false;
        // Tags the bullet with mode 2, the guardian's ability, and the amplification after
        // conversion by Resources.
        ManagedProjectile state = (ManagedProjectile) entity; state.confluxCataclysm$mode(2); state.confluxCataclysm$sourceAbility(guardian.ability); state.confluxCataclysm$amplification(Resources.amplification(guardian.amplification));
        bullet.setOwner(guardian.cast.damageOwner()); NativeDamageContexts.bind(bullet, guardian.cast, guardian.amplification);
        return ExecutionSessions.start(new ExecutionSession<>(level, guardian.cast, bullet, 200, new ExecutionDriver<Ender_Guardian_Bullet_Entity>() {
            // The original action runs only when the session starts.
            @Override public boolean start(ExecutionSession<Ender_Guardian_Bullet_Entity> session) { return original.get(); }
            // Ends once the bullet is removed, or when its current or next position is in an
            // unloaded chunk.
            @Override public boolean tick(ExecutionSession<Ender_Guardian_Bullet_Entity> session) { return bullet.isRemoved() || !level.hasChunkAt(bullet.blockPosition()) || !level.hasChunkAt(BlockPos.containing(bullet.position().add(bullet.getDeltaMovement()))); }
            // Discards the bullet however the session ends, including when the 200-tick limit runs
            // out.
            @Override public void close(ExecutionSession<Ender_Guardian_Bullet_Entity> session, ExecutionSession.EndReason reason) { bullet.discard(); }
        }, hit -> {}, () -> enabled(guardian.ability), ExecutionScope.DIRECT));
    }

    /**
     * Static helpers only; never instantiated.
     */
    private GuardianActions() {}
}
