/*
 * Runs an ability as a phantom Cataclysm boss body standing at a fixed world point rather than on
 * an entity. start builds the boss for the ability's phantom kind, aims it at an invisible armor
 * stand ahead, and picks a native goal, animation and lifetime. It then hands a driver, wrapped by
 * BodyPhantomSync, to an execution session. Each tick the driver re-pins the body to the point and
 * advances the boss's own goal or attack timers by hand. Closing the session stops any running
 * goal and discards both entities.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.mixin.HarbingerAttackAccess;
import dev.dalvaza.network.BodyPhantomSync;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

final class PositionBodyActions {
    /**
     * True only when nothing executes the cast and its target is a block hit, so the cast is aimed
     * at a position rather than at an entity.
     */
    static boolean fixed(CastContext cast) {
        return cast.executor() == null && cast.target() instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK;
    }
    /**
     * Returns false and creates nothing when there is no anchor, the anchor is bound to an entity,
     * the ability has no phantom kind, the anchor is invalid or the chunks around the point are
     * not loaded; otherwise returns what ExecutionSessions.start reports.
     */
    static boolean start(Ability ability, ServerLevel world, CastContext cast, double amp, double duration) {
        var anchor = ExecutionAnchor.beneficial(cast,ExecutionAnchor.Basis.FEET,Vec3.ZERO);
        if(anchor==null||anchor.entity()!=null||BodyPhantomAnimations.kind(ability)==null)return false;
        var frame=cast.withExecutor(null);
        var point=anchor.sample().origin();
        var heading=ActionGeometry.horizontal(anchor.sample().direction(),ExecutionAnchor.viewDirection(cast.caster()));
        // Loaded-area radius per kind; the same radius is checked again on every tick and by the
        // session's keep-alive check.
        int area=switch(BodyPhantomAnimations.kind(ability)){case SCYLLA->14;case GUARDIAN->18;default->12;};
        if(!anchor.valid(world,cast)||!MonstrosityCasting.loadedArea(world,point,area))return false;
        // Only four kinds are built here; reaching this switch with any other kind throws, so
        // those abilities must be sent to their own drivers before start is called.
        LivingEntity boss=switch(BodyPhantomAnimations.kind(ability)){
            case HARBINGER->new SpellHarbinger(world,frame,ability,point,0,amp);
            case SCYLLA->new SpellScylla(world,frame,point,Resources.amplification(amp));
            case GUARDIAN->new SpellGuardian(world,frame,point,heading,amp,ability);
            case MONSTROSITY->new SpellMonstrosity(world,frame,point,heading,amp);
            case PRIEST->throw new IllegalArgumentException("Priest uses its shared area driver");
            case BERSERKER->throw new IllegalArgumentException("Berserker uses its shared native driver");
            case APTRGANGR->throw new IllegalArgumentException("Aptrgangr uses its shared smash driver");
            case REVENANT->throw new IllegalArgumentException("Revenant uses its native formation driver");
            case REMNANT->throw new IllegalArgumentException("Remnant uses its shared formation driver");
            case MALEDICTUS->throw new IllegalArgumentException("Maledictus uses its shared anchor driver");
        };
        // Invisible target placed seven blocks ahead so the native goals have something to aim at.
        var aim=new ArmorStand(world,point.x+heading.x*7,point.y,point.z+heading.z*7);
        // Chooses the native goal and the lifetime in ticks; the goal is null when the body is
        // driven only through its attack state or animation.
        Goal goal;int ticks;
        switch(boss){case SpellHarbinger h->{h.setTarget(aim);h.setAnimation(The_Harbinger_Entity.CHARGE_ANIMATION);goal=h.nativeGoal("ChargeGoal");ticks=138;}
            // Monstrosity starts in attack state 8 with lifetime 30 scaled by duration; later its
            // attackTicks cycle through 20..48 as 20+((age-1)%29), so age 1 gives 20, age 29 gives
            // 48 and age 30 wraps back to 20.
            case SpellMonstrosity b->{b.setAttackState(8);goal=null;ticks=MonstrosityCasting.scaledTicks(30,duration);}
            case SpellScylla s->{s.setTarget(aim);if(ability==Ability.THUNDER_COMBO){goal=s.nativeGoal("WhipAndSpearGoal");ticks=105;}else if(ability==Ability.ANCHOR_LEAP){goal=s.nativeGoal("Scylla_Flying");ticks=76;}else{s.setAttackState(7);goal=null;ticks=52;}}
            // Uppercut picks the rage variant when the guardian is helmetless. Gravity punch plays
            // its animation with no goal, air strike gets a fixed 100-tick lifetime because it
            // hands over to a second landing animation, and the other abilities last exactly their
            // animation's duration. Strike frames in tick spawn an impact two blocks ahead, or at
            // the point itself during landing.
            case SpellGuardian g->{g.setTarget(aim);var animation=switch(ability){
                case GRAVITY_PUNCH->Ender_Guardian_Entity.GUARDIAN_RIGHT_STRONG_ATTACK;case GUARDIAN_UPPERCUT->g.getIsHelmetless()?Ender_Guardian_Entity.GUARDIAN_RAGE_UPPERCUT:Ender_Guardian_Entity.GUARDIAN_UPPERCUT_AND_BULLET;
                case GUARDIAN_BLINK->Ender_Guardian_Entity.GUARDIAN_HUG_ME;case GUARDIAN_AIR_STRIKE->Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE1;default->Ender_Guardian_Entity.GUARDIAN_ROCKETPUNCH;
            };g.setAnimation(animation);goal=ability==Ability.GRAVITY_PUNCH?null:g.nativeGoal(switch(ability){case GUARDIAN_UPPERCUT->g.getIsHelmetless()?"RageUppercut":"UppercutAndBulletGoal";case GUARDIAN_BLINK->"HugmeGoal";case GUARDIAN_AIR_STRIKE->"TeleportStrikeGoal";default->"RocketPunchGoal";});ticks=ability==Ability.GUARDIAN_AIR_STRIKE?100:animation.getDuration();}
            default->throw new IllegalArgumentException("Unsupported position action");
        }
        // Effectively final copies, so the anonymous driver can capture the goal and lifetime.
        var nativeGoal=goal;var lifetime=ticks;
        var driver=new ExecutionDriver<LivingEntity>(){
            // age counts ticks since start, while phaseAge restarts for Harbinger repeats and
            // Guardian landing; started and stopped keep close from stopping a goal twice or
            // stopping one that never started. pose turns heading into yaw with atan2(-x, z), so
            // heading (0,0,1) gives 0° and (1,0,0) gives -90°.
            private int age,phaseAge;private boolean started,stopped,landing;
            // Pins the body to the cast point, facing the heading, with a small fixed hitbox.
            private void pose(){boss.setPos(point);boss.setYRot((float)Math.toDegrees(Math.atan2(-heading.x,heading.z)));boss.yRotO=boss.yHeadRot=boss.yBodyRot=boss.getYRot();boss.setBoundingBox(new AABB(point.x-.3,point.y,point.z-.3,point.x+.3,point.y+1.8,point.z+.3));boss.setOnGround(true);boss.setDeltaMovement(Vec3.ZERO);}
            // Poses before starting the goal so the goal begins with the body in place. It seeds
            // the attack timers (Scylla leap at 9, Monstrosity at 20) to match the offsets tick
            // adds later, then poses again after the goal has started.
            @Override public boolean start(ExecutionSession<LivingEntity> s){started=true;pose();if(nativeGoal!=null)nativeGoal.start();if(boss instanceof SpellScylla scylla&&ability==Ability.ANCHOR_LEAP)scylla.attackTicks=9;if(boss instanceof SpellMonstrosity monstrosity)monstrosity.attackTicks=20;pose();return true;}
            // Returning true ends the session. A tick ends early when the anchor turns invalid or
            // the area unloads; otherwise both counters advance and the body is posed around the
            // per-body step. Scylla thunder combo calls aiStep only at ages 21 and 104, and anchor
            // spin calls it on every age from 12 to 52. The leap switches at age 70 to attack
            // state 17 with attackTicks restarting at 1, so age 71 gives 2.
            @Override public boolean tick(ExecutionSession<LivingEntity> s){if(!anchor.valid(world,cast)||!MonstrosityCasting.loadedArea(world,point,area))return true;age++;phaseAge++;pose();switch(boss){
                // Stopping the charge goal may request a repeat, which restarts the charge phase.
                case SpellHarbinger harbinger->{if(phaseAge>=45){harbinger.repeatRequested=false;harbinger.acceptingRepeat=true;try{nativeGoal.stop();}finally{harbinger.acceptingRepeat=false;}stopped=true;if(!harbinger.repeatRequested)return true;phaseAge=0;harbinger.setAnimationTick(0);harbinger.setIsCharge(false);nativeGoal.start();stopped=false;pose();return age>=lifetime;}
                    // Animation tick and tickCount both follow phaseAge, so the goal's timing
                    // restarts with each phase; collision runs only while the boss reports that it
                    // is charging.
                    harbinger.setAnimationTick(phaseAge);harbinger.tickCount=phaseAge;nativeGoal.tick();pose();if(harbinger.getIsCharge())((HarbingerAttackAccess)(Object)harbinger).confluxHarbinger$collision();
                }case SpellScylla scylla->{scylla.attackTicks=age;if(ability==Ability.THUNDER_COMBO){nativeGoal.tick();pose();if(age==21||age==104)scylla.aiStep();ScyllaActionVisuals.tick(world,scylla,null,false,age);}
                    else if(ability==Ability.ANCHOR_SPIN){if(age>=12&&age<=52)scylla.aiStep();ScyllaActionVisuals.tick(world,scylla,null,true,age);}
                    else{scylla.attackTicks=9+age;if(age>=70&&!landing){landing=true;scylla.setAttackState(17);scylla.attackTicks=1;scylla.aiStep();ScyllaActionVisuals.landing(world,point);}else if(landing)scylla.attackTicks=age-69;}
                }case SpellGuardian guardian->{guardian.setAnimationTick(phaseAge);if(!landing&&nativeGoal!=null)nativeGoal.tick();pose();if(ability==Ability.GUARDIAN_AIR_STRIKE&&!landing&&guardian.getAnimation()==Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE2){landing=true;phaseAge=0;guardian.setAnimationTick(0);return false;}guardian.aiStep();boolean strike=landing?phaseAge==3:switch(ability){case GRAVITY_PUNCH->phaseAge==29;case GUARDIAN_UPPERCUT->phaseAge==27||guardian.getIsHelmetless()&&phaseAge==84;case GUARDIAN_BLINK->phaseAge==38;case GUARDIAN_ROCKET_PUNCH->phaseAge==28;default->false;};if(strike)MonstrosityCasting.impactVisual(world,point.add(heading.scale(landing?0:2)),false,true);if(landing)return phaseAge>=Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE2.getDuration();
                }case SpellMonstrosity monstrosity->{monstrosity.attackTicks=20+((age-1)%29);monstrosity.aiStep();
                }
                default->throw new IllegalArgumentException("Unsupported position action");
            }pose();return age>=lifetime;}
            // The discards sit in finally, so a stop() that throws still removes the armor stand
            // and the body.
            @Override public void close(ExecutionSession<LivingEntity> s,ExecutionSession.EndReason reason){try{if(started&&nativeGoal!=null&&!stopped)nativeGoal.stop();}finally{aim.discard();boss.discard();}}
        };
        // The session limit is the lifetime plus five ticks, beyond the driver's own end. Impacts
        // are ignored, and the keep-alive check repeats the anchor and area tests together with
        // the glyph switch.
        return ExecutionSessions.start(new ExecutionSession<>(world,frame,boss,ticks+5,BodyPhantomSync.wrap(ability,boss,driver),hit->{},()->enabled(ability)&&anchor.valid(world,cast)&&MonstrosityCasting.loadedArea(world,point,area),ExecutionScope.DIRECT));
    }
    /**
     * True if any catalog glyph is a CataclysmEffectGlyph bound to this ability and enabled; an
     * ability with no such glyph counts as disabled.
     */
    private static boolean enabled(Ability ability){return GlyphCatalog.ALL.stream().anyMatch(g->g instanceof CataclysmEffectGlyph e&&e.ability==ability&&e.isEnabled());}
    private PositionBodyActions(){}
}
