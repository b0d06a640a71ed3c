/*
 * Casts the Harbinger abilities on the server by driving a temporary SpellHarbinger and its native
 * AI goals inside ExecutionSessions. effect sends wither smoke to a shrinking smoke cloud at the
 * hit point, charge to a session that pushes an actor with the boss's charge impulse, and every
 * other ability to volley, which ticks a launch goal from the caster's eyes toward a target or
 * marker. child takes over tagged projectiles the boss produces and keeps each in its own session.
 * CHARGING marks actors between a started charge's start and close, and every session here ends
 * once its glyph is no longer enabled.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Wither_Smoke_Effect_Entity;
import com.github.L_Ender.cataclysm.init.ModSounds;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.mixin.HarbingerAttackAccess;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class HarbingerActions {
    /**
     * UUIDs are added in the charge driver's start and removed in its close, so isCharging is true
     * only while a started charge session is open.
     */
    private static final Set<UUID> CHARGING = new HashSet<>();
    public static boolean isCharging(Entity actor) { return CHARGING.contains(actor.getUUID()); }
    /**
     * effect does not consult this list; any ability other than charge or smoke reaches volley.
     */
    public static boolean supports(Ability ability) {
        return switch (ability) { case HARBINGER_CHARGE, WITHER_SMOKE, HOWITZER_VOLLEY, MISSILE_SALVO -> true; default -> false; };
    }
    /**
     * True when at least one CataclysmEffectGlyph bound to this ability reports enabled; every
     * session in this class uses it as its keep-alive condition.
     */
    private static boolean enabled(Ability ability) { return GlyphCatalog.ALL.stream().anyMatch(g -> g instanceof CataclysmEffectGlyph e && e.ability==ability && e.isEnabled()); }
    /**
     * Passes area 0, which gives a smoke cloud of radius 3.
     */
    public static boolean effect(Ability ability, ServerLevel world, CastContext cast, double amp, double duration) { return effect(ability, world, cast, amp, duration, 0); }
    public static boolean effect(Ability ability, ServerLevel world, CastContext cast, double amp, double duration, double area) {
        // A null or missed target fails before anything is built or spawned.
        if (cast.target() == null || cast.target().getType() == HitResult.Type.MISS) return false;
        if (ability == Ability.HARBINGER_CHARGE) return charge(world, cast, amp);
        if (ability == Ability.WITHER_SMOKE) {
            // Entity hits centre the cloud on the entity's feet; any other hit uses the cast
            // origin.
            Vec3 point = cast.target() instanceof EntityHitResult hit ? hit.getEntity().position() : cast.origin();
            // Nudge block hits slightly off the face so the cloud spawns outside the block.
            if (cast.target() instanceof BlockHitResult block) point = point.add(Vec3.atLowerCornerOf(block.getDirection().getNormal()).scale(.02));
            if (!world.isInWorldBounds(BlockPos.containing(point)) || !world.hasChunkAt(BlockPos.containing(point))) return false;
            var cloud = new Wither_Smoke_Effect_Entity(world, point.x, point.y, point.z);
            cloud.setOwner(cast.damageOwner());
            // NaN or infinite area fails here; the cloud has been constructed but not yet added to
            // the world.
            if (!Double.isFinite(area)) return false;
            // Radius is 3 + area clamped to 0.5..16, so area 0 gives 3, area 20 gives 16 and area
            // -10 gives 0.5.
            float radius = (float)Math.max(.5, Math.min(16, 3 + area));
            cloud.setRadius(radius);
            cloud.setWaitTime(5);
            int ticks = MonstrosityCasting.scaledTicks(300, duration);
            cloud.setDuration(ticks);
            // A negative per-tick radius shrinks the cloud to zero over its lifetime; a radius of
            // 3 over 300 ticks loses 0.01 per tick.
            cloud.setRadiusPerTick(-radius / ticks);
            // Spawning is handed to HarbingerCasting.cloud as a deferred addFreshEntity call, and
            // its result becomes effect's result.
            return HarbingerCasting.cloud(world, cloud, cast, Resources.amplification(amp), ability, () -> world.addFreshEntity(cloud));
        }
        return volley(ability, world, cast, amp);
    }
    /**
     * Walks up to 32 steps of facing from point and stops before the first unloaded chunk, then
     * clips against block colliders (fluids ignored) up to the last loaded step, so the returned
     * aim never lies in an unloaded chunk.
     */
    private static Vec3 loadedAim(ServerLevel world, LivingEntity actor, Vec3 point, Vec3 facing) {
        Vec3 end=point;
        for(int i=1; i<=32; ++i){Vec3 next=point.add(facing.scale(i)); if(!world.hasChunkAt(BlockPos.containing(next)))break; end=next;}
        return world.clip(new ClipContext(point,end,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,actor)).getLocation();
    }
    /**
     * The stand is only constructed, not added to the world in this file; it gives the boss a
     * position to target.
     */
    private static ArmorStand marker(ServerLevel world, Vec3 point) { return new ArmorStand(world, point.x, point.y, point.z); }
    private static boolean volley(Ability ability, ServerLevel world, CastContext cast, double amp) {
        var anchor=ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        if(anchor==null||!anchor.valid(world,cast)) return false;
        LivingEntity host=anchor.entity();
        Vec3 point=anchor.sample().origin();
        Vec3 forward=anchor.sample().direction();
        if(cast.target() instanceof BlockHitResult block) point=point.add(Vec3.atLowerCornerOf(block.getDirection().getNormal()).scale(.02));
        if(!world.hasChunkAt(BlockPos.containing(point))) return false;
        LivingEntity target=HarbingerCasting.target(world, point, forward, cast);
        // A missile salvo needs a living target, while a howitzer volley falls back to a marker at
        // the blocks the caster's eyes are aimed at.
        if(ability==Ability.MISSILE_SALVO&&target==null) return false;
        if(target==null) target=marker(world, loadedAim(world, cast.caster(), point, forward));
        if(!target.isAlive()||target.level()!=world||!world.hasChunkAt(target.blockPosition())) return false;
        var frame=cast.withExecutor(host);
        var boss=new SpellHarbinger(world, frame, ability, point, ability==Ability.HOWITZER_VOLLEY ? 2.6 : 3.8, amp);
        boss.setTarget(target);
        boss.pose(point, forward);
        Goal goal=boss.nativeGoal(ability==Ability.HOWITZER_VOLLEY ? "LaunchGoal" : boss.isPowered() ? "MissileLaunchGoal2" : "MissileLaunchGoal");
        boss.setAnimation(ability==Ability.HOWITZER_VOLLEY ? The_Harbinger_Entity.LAUNCH_ANIAMATION : boss.isPowered() ? The_Harbinger_Entity.MISSILE_FIRE_FAST_ANIAMATION : The_Harbinger_Entity.MISSILE_FIRE_ANIAMATION);
        Vec3 fixed=point;
        // Session length depends on ability and power: 20 ticks for a howitzer volley, 80 for a
        // powered salvo, 107 otherwise; the extra 2 given to the session leave room for the final
        // tick.
        int end = ability==Ability.HOWITZER_VOLLEY ? 20 : boss.isPowered() ? 80 : 107;
        return ExecutionSessions.start(new ExecutionSession<>(world,frame,boss,end+2,new ExecutionDriver<>(){
            private int age;
            @Override public boolean start(ExecutionSession<SpellHarbinger> s){goal.start();return true;}
            @Override public boolean tick(ExecutionSession<SpellHarbinger> s){
                // The boss re-aims each tick from the host's current eyes, or from the fixed start
                // point when there is no host entity.
                var selected=boss.getTarget(); Vec3 origin=host==null?fixed:host.getEyePosition();
                // Ends the volley once the target is gone, in another level, unloaded, or farther
                // than 64 blocks (4096 is 64 squared) from the origin.
                if(selected==null||!selected.isAlive()||selected.level()!=world||!world.hasChunkAt(selected.blockPosition())||!world.hasChunkAt(BlockPos.containing(origin))||selected.position().distanceToSqr(origin)>4096)return true;
                // age is incremented before goal.tick, so the animation runs 1..end and the
                // session finishes on the tick age reaches end; the salvo's prepare sound plays at
                // age 24.
                Vec3 heading=selected.position().subtract(origin).normalize();boss.pose(origin,heading);boss.setAnimationTick(++age); if(ability==Ability.MISSILE_SALVO&&age==24)world.playSound(null,BlockPos.containing(origin),ModSounds.HARBINGER_PREPARE.get(),SoundSource.PLAYERS,1,1);goal.tick(); return age>=end;}
            // Runs for every end reason, so the goal is always stopped and the boss discarded.
            @Override public void close(ExecutionSession<SpellHarbinger> s, ExecutionSession.EndReason reason){goal.stop();boss.discard();}
        },impact->{},() -> enabled(ability),ExecutionScope.DIRECT));
    }
    /**
     * Non-projectiles and untagged payloads go straight to original; tagged ones get mode,
     * amplification, source ability, owner and damage binding before any session starts.
     */
    public static boolean child(ServerLevel world, Entity child, SpellHarbinger boss, Supplier<Boolean> original) {
        if(!(child instanceof Projectile projectile)||!HarbingerCasting.nativePayload(child))return original.get();
        ManagedProjectile state=(ManagedProjectile)child;state.confluxCataclysm$mode(2);state.confluxCataclysm$amplification(boss.amplification);state.confluxCataclysm$sourceAbility(boss.ability);
        projectile.setOwner(boss.cast.damageOwner());
        NativeDamageContexts.bind(child,boss.cast,boss.amplification);
        // In an unloaded chunk this returns false without running original.
        if(!world.hasChunkAt(child.blockPosition())) return false;
        return ExecutionSessions.start(new ExecutionSession<>(world,boss.cast,projectile,400,new ExecutionDriver<>(){
            // original runs only when the session starts, and its result decides whether it does.
            @Override public boolean start(ExecutionSession<Projectile> s){return original.get();}
            // Ends once the projectile is removed or its current or next-tick position falls in an
            // unloaded chunk; close then discards it.
            @Override public boolean tick(ExecutionSession<Projectile> s){return child.isRemoved()||!s.world().hasChunkAt(child.blockPosition())||!s.world().hasChunkAt(BlockPos.containing(child.position().add(child.getDeltaMovement())));}
            @Override public void close(ExecutionSession<Projectile> s, ExecutionSession.EndReason reason){child.discard();}
        },impact->{},() -> enabled(boss.ability),ExecutionScope.DIRECT));
    }
    private static boolean charge(ServerLevel world, CastContext cast, double amp) {
        // Block targets are handed to PositionBodyActions when a phantom animation kind exists for
        // the charge.
        if (cast.target() instanceof BlockHitResult
                && BodyPhantomAnimations.kind(Ability.HARBINGER_CHARGE) != null) {
            return PositionBodyActions.start(Ability.HARBINGER_CHARGE, world, cast, amp, 0);
        }
        var geometry = ActionGeometry.entity(world, cast, 1);
        if (geometry == null) return false;
        LivingEntity actor = geometry.actor;
        Vec3 forward = geometry.direction(geometry.initialFacing);
        var frame = cast.withExecutor(actor);
        SpellHarbinger boss = new SpellHarbinger(world, frame, Ability.HARBINGER_CHARGE, actor.position(), 0, amp);
        // The marker sits at the aim point shifted to the actor's feet level plus 2; with an eye
        // height of 1.62 it sits 0.38 above the aim point.
        ArmorStand target = marker(world, loadedAim(world, actor, actor.getEyePosition(), forward)
                .add(0, 2.0f - actor.getEyeHeight(), 0));
        boss.setTarget(target); boss.setAnimation(The_Harbinger_Entity.CHARGE_ANIMATION);
        Goal goal = boss.nativeGoal("ChargeGoal");
        return ExecutionSessions.startReplacing(new ExecutionSession<>(world, frame, boss, 138,
                BodyPhantomSync.wrap(Ability.HARBINGER_CHARGE, boss, new ExecutionDriver<>() {
            private int age; private Vec3 impulse = Vec3.ZERO; private boolean stopped;
            private boolean started;
            private Vec3 heading = geometry.initialFacing; private Vec3 direction = forward;
            // The caster is occupied only when the charging actor is the caster itself.
            public boolean occupiesCaster(){return actor==cast.caster();}
            @Override public List<ExecutionClaim> claims(ExecutionSession<SpellHarbinger> s) {
                return List.of(ExecutionClaim.action(actor));
            }
            @Override public boolean start(ExecutionSession<SpellHarbinger> s){
                started=true;
                CHARGING.add(actor.getUUID());
                boss.pose(actor.position(), direction);
                goal.start();
                // The boss is posed before and after goal.start and given the actor's bounds, so
                // it leaves start at the actor's position and heading.
                boss.pose(actor.position(), direction);boss.setBoundingBox(geometry.bounds());return true;}
            @Override public boolean tick(ExecutionSession<SpellHarbinger> s){
                if(!geometry.present(cast,1)) return true;
                // Each charge cycle lasts 45 ticks; acceptingRepeat is true only during goal.stop,
                // and the finally clears it even if stop throws.
                if(++age>=45){
                    // Stopping the native goal may request another charge; restart it if so.
                    boss.repeatRequested=false;
                    boss.acceptingRepeat=true;
                    try{goal.stop();}finally{boss.acceptingRepeat=false;}
                    stopped=true;
                    if(!boss.repeatRequested) return true;
                    // A repeat resets age, impulse, animation and the charge flag and restarts the
                    // goal, keeping the session open.
                    age=0;impulse=Vec3.ZERO;boss.setAnimationTick(0);boss.setIsCharge(false);
                    goal.start();stopped=false;
                    return false;
                }
                // Steering runs only for ages 1..23; afterwards direction and marker stay fixed
                // for the dash.
                if(age<24){heading=geometry.steer(heading,true);direction=geometry.direction(heading);Vec3 aim=loadedAim(world,actor,actor.getEyePosition(),direction);target.setPos(aim.add(0,2.0f-actor.getEyeHeight(),0));}
                // Posing before and after goal.tick leaves the boss on the actor whatever the goal
                // did to it.
                boss.pose(actor.position(), direction);boss.setBoundingBox(geometry.bounds());boss.setAnimationTick(age);boss.tickCount=age;goal.tick();boss.pose(actor.position(), direction);boss.setBoundingBox(geometry.bounds());
                // The dash impulse is the boss's velocity right after the goal's tick at age 24.
                if(age==24)impulse=boss.getDeltaMovement();
                if(boss.getIsCharge()){
                    if(actor.horizontalCollision||!world.hasChunkAt(BlockPos.containing(actor.position().add(impulse)))) return true;
                    // A flat impulse keeps the actor's own vertical motion: impulse (1.2, 0, 0)
                    // with actor y velocity -0.08 gives (1.2, -0.08, 0).
                    Vec3 motion=Math.abs(impulse.y)<1.0E-5 ? new Vec3(impulse.x, actor.getDeltaMovement().y, impulse.z) : impulse;
                    // hurtMarked makes the server send the new velocity to clients.
                    actor.setDeltaMovement(motion);actor.hurtMarked=true;((HarbingerAttackAccess)(Object)boss).confluxHarbinger$collision();
                    if(age%2==0)world.sendParticles(ParticleTypes.SMOKE,actor.getX(),actor.getEyeY(),actor.getZ(),10,.5,.25,.5,.02);
                    if(age==24)world.playSound(null,actor.blockPosition(),ModSounds.HARBINGER_CHARGE.get(),SoundSource.PLAYERS,2,.65f);
                }else if(age<24&&age%4==0)world.sendParticles(ParticleTypes.SMOKE,actor.getX(),actor.getEyeY(),actor.getZ(),3,.2,.2,.2,.01);
                return false;
            }
            @Override public void close(ExecutionSession<SpellHarbinger> s, ExecutionSession.EndReason reason){
                // Goal and charge cleanup runs only if start ran, and stopped prevents a second
                // goal.stop after a finished cycle.
                if(started){
                    CHARGING.remove(actor.getUUID());
                    boss.setIsCharge(false);
                    if(!stopped)goal.stop();
                }
                target.discard();
                boss.discard();
                if(started&&actor.level()==world&&!actor.isRemoved()){
                    // Horizontal velocity is cut to 20% so the actor does not keep sliding after
                    // the charge.
                    actor.setDeltaMovement(actor.getDeltaMovement().multiply(.2,1,.2));
                    actor.hurtMarked=true;
                }
            }
        }),impact->{}, () -> enabled(Ability.HARBINGER_CHARGE)&&geometry.present(cast,1),ExecutionScope.DIRECT));
    }
    private HarbingerActions() {}
}
