/*
 * Replaces an Ars Nouveau projectile spell carrier with a Cataclysm projectile and runs it as an
 * execution session. replace picks a target, quotes a resource charge and builds the payload
 * through create. It hands the payload to a Flight driver, which launches it either under an
 * ArsTrajectory or with its own native motion, and routes each accepted hit back into the spell's
 * resolver. The other static helpers answer per-entity questions: whether an entity is a native
 * payload, whether its damage to a target should be rejected, and how its explosions and wither
 * smoke clouds spare the cast's allies. A thread-local marks whose tick is being decorated, so
 * decorating answers true only for that entity.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Orb_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Wither_Smoke_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ashen_Breath_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Blazing_Bone_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.CMAbstractHurtingProjectile;
import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Death_Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Scatter_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Shard_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Missile_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.context.TriggerGeometry;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.arsconflux.api.targeting.Allies;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.glyph.CataclysmProjectileGlyph;
import dev.dalvaza.mixin.ProjectileHitAccess;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class HarbingerCasting {

  // Entity whose tick is currently being run through decorate() on this thread.
  private static final ThreadLocal<Entity> DECORATING = new ThreadLocal<>();
  /**
   * Drives one payload for the lifetime of its session: start launches it, impact turns qualifying
   * hits into session impacts, tick reports when the flight is over, and close detaches the
   * payload's callbacks.
   */
  private static final class Flight implements ExecutionDriver<Projectile> {
    /**
     * repeated, acceleration and trajectory are fixed at construction; direction is the only
     * mutable field and is refreshed on each accepted hit, so incomingDirection follows the latest
     * heading.
     */
    final Projectile payload; final EntityProjectileSpell carrier; final ArsTrajectory trajectory; final boolean repeated; final double acceleration; Vec3 direction;
    /**
     * The Ars acceleration multiplier maps to a speed factor of 1 + acc/0.75, clamped to 0.1..20:
     * 1.5 gives 3, 0 gives 1, and -1 gives about -0.33, which clamps to 0.1. A trajectory exists
     * only for Ars-driven profiles, and its presence selects every later branch.
     */
    Flight(Projectile payload, EntityProjectileSpell carrier, CarrierProfile profile, double acceleration){ this.payload=payload; this.carrier=carrier; this.repeated=profile.repeated(); this.acceleration=Math.max(.1,Math.min(20,1+acceleration/.75)); this.trajectory=profile.arsDriven()?new ArsTrajectory(payload,carrier):null; direction=TriggerGeometry.direction(carrier); }
    @Override public Vec3 incomingDirection(){ return direction; }
    @Override public boolean start(ExecutionSession<Projectile> session){
      if(payload instanceof Laser_Beam_Entity) session.world().playSound(null,carrier.blockPosition(),ModSounds.HARBINGER_LASER.get(),SoundSource.PLAYERS,1,1);
      // Mode 1 marks a trajectory-driven payload and mode 2 a natively moving one; decorating
      // answers true only for mode 1. impact is registered as the payload's hit callback before
      // any launch happens.
      ManagedProjectile managed=(ManagedProjectile)payload; managed.confluxCataclysm$mode(trajectory==null?2:1); managed.confluxCataclysm$carrier(carrier); managed.confluxCataclysm$repeated(repeated);
      managed.confluxCataclysm$impact(h->impact(session,h));
      // Sandstorms and abyss orbs are pushed by power vectors rather than plain velocity, so the
      // factor scales those vectors and is also stored on the entity.
      if(payload instanceof Cursed_Sandstorm_Entity storm){ ((CursedStorm)storm).confluxRemnant$acceleration(acceleration); storm.setPower(storm.getPower().scale(acceleration)); }
      if(payload instanceof Abyss_Orb_Entity orb){ ((LeviathanOrb) orb).confluxLeviathan$acceleration(acceleration); orb.xPower*=acceleration; orb.yPower*=acceleration; orb.zPower*=acceleration; }
      // The guardian bullet starts three blocks ahead of the carrier along the direction, with a
      // velocity of the direction scaled by the factor, using the configured guardian bullet
      // delay.
      if(payload instanceof Ender_Guardian_Bullet_Entity b){ Vec3 start = carrier.position().add(direction.scale(3)); b.setUp(CataclysmConfig.guardianBulletDelay(), direction.x*acceleration,direction.y*acceleration,direction.z*acceleration,start.x,start.y,start.z); }
      // Hurting projectiles are accelerated through IgnisCasting toward the nearest hostile entity
      // on the carrier's line, which may be null.
      if(payload instanceof CMAbstractHurtingProjectile fire) IgnisCasting.accelerate(fire,acceleration,target(session.world(),carrier.position(),direction,session.context()));
      // Ars-driven payloads return here: the trajectory takes over starting and moving the payload
      // and forwards its hits to impact, so none of the native launch code below runs for them.
      if(trajectory!=null) return trajectory.start(session.world(), ()->{}, h->impact(session,h));
      // From here on the payload flies on its own physics, starting at the carrier's position.
      payload.setPos(carrier.position());
      // Each shot type gets its own base speed multiplied by the factor: 1 for the void howitzer,
      // 3 for scatter arrows, 0.5 for blazing bones, 1.8 for phantom arrows and 0.6 for wither
      // howitzers. With a factor of 3, a phantom arrow leaves at 5.4.
      if(payload instanceof Void_Howitzer_Entity howitzer) howitzer.shoot(direction.x,direction.y,direction.z,(float)acceleration,0);
      else if(payload instanceof Void_Scatter_Arrow_Entity arrow) arrow.shoot(direction.x,direction.y,direction.z,(float)(3*acceleration),0);
      else if(payload instanceof Blazing_Bone_Entity bone) bone.shoot(direction.x,direction.y,direction.z,(float)(.5*acceleration),0);
      else if(payload instanceof Phantom_Arrow_Entity phantom) phantom.shoot(direction.x,direction.y,direction.z,(float)(1.8*acceleration),0);
      else if(payload instanceof Wither_Howitzer_Entity wither) wither.shoot(direction.x,direction.y,direction.z,(float)(.6*acceleration),0);
      else{ payload.setDeltaMovement(payload.getDeltaMovement().scale(acceleration)); if(payload instanceof Laser_Beam_Entity l) l.accelerationPower*=acceleration; if(payload instanceof Wither_Missile_Entity m) m.accelerationPower*=acceleration; if(payload instanceof Wither_Homing_Missile_Entity h) h.accelerationPower*=acceleration; }
      // Yaw and pitch are derived from the direction so the entity faces its flight; a direction
      // of (1,0,0) gives a yaw of 90 degrees and a pitch of 0. The start succeeds only if the
      // level accepts the new entity.
      payload.setYRot((float)(Math.atan2(direction.x,direction.z)*180/Math.PI)); payload.setXRot((float)(Math.atan2(direction.y,direction.horizontalDistance())*180/Math.PI)); return session.world().addFreshEntity(payload);
    }
    /**
     * The resolving flag keeps a hit raised while an earlier hit is still resolving from
     * re-entering, and misses never count.
     */
    void impact(ExecutionSession<Projectile> session, HitResult hit){ ManagedProjectile managed=(ManagedProjectile)payload; if(managed.confluxCataclysm$resolving()||hit.getType()==HitResult.Type.MISS)return;
      // Hits are ignored while a sandstorm is not in state 0, before an orb is ready for block
      // hits, before a guardian bullet has fired, before an Ignis projectile is ready, and on
      // entities allied with the cast. An accepted hit refreshes direction from the native
      // velocity or from the trajectory.
      if(payload instanceof Cursed_Sandstorm_Entity storm&&storm.getState()!=0)return; if(payload instanceof LeviathanOrb orb&&hit instanceof BlockHitResult&&!orb.confluxLeviathan$blockReady())return; if(payload instanceof GuardianBullet bullet&&!bullet.confluxGuardian$fired())return; if(payload instanceof IgnisProjectile fire&&!fire.confluxIgnis$ready())return; if(hit instanceof EntityHitResult e&&allied(session.context(),e.getEntity()))return; direction=trajectory==null?payload.getDeltaMovement().normalize():trajectory.incomingDirection(); managed.confluxCataclysm$resolving(true);
      // Inside the session's activation the payload is moved onto the hit point and the native hit
      // runs through ImpactTriggers under the entity-damage policy; only a hit that lets
      // resolution continue is passed to the session. A refused activation ends the session as
      // DENIED, and the flag is cleared in finally even if resolution throws.
      try{ if(!session.activate(()->{ payload.setPos(hit.getLocation()); boolean continued=ImpactTriggers.resolve(hit,ImpactTriggers.Policy.ENTITY_DAMAGE,()->((ProjectileHitAccess)payload).confluxCataclysm$nativeHit(hit)); if(continued) session.impact(hit); return true; })) session.finish(ExecutionSession.EndReason.DENIED); }finally{managed.confluxCataclysm$resolving(false);}
    }
    /**
     * Without a trajectory the result is whether the payload has been removed; otherwise the
     * trajectory's tick result is passed through.
     */
    @Override public boolean tick(ExecutionSession<Projectile> session){ return trajectory==null?payload.isRemoved():trajectory.tick(session.world()); }
    /**
     * Clearing the callback and carrier keeps a late hit on a lingering payload from reaching this
     * session. A trajectory cleans up through its own close, while a natively moving payload is
     * discarded together with its carrier whatever the end reason.
     */
    @Override public void close(ExecutionSession<Projectile> session, ExecutionSession.EndReason reason){ ManagedProjectile managed=(ManagedProjectile)payload; managed.confluxCataclysm$impact(null); managed.confluxCataclysm$carrier(null); managed.confluxCataclysm$resolving(false); if(trajectory!=null) trajectory.close(); else{ payload.discard(); carrier.discard(); } }
  }

  /**
   * True for exactly thirteen abilities; every other ability is rejected.
   */
  public static boolean supports(Ability a) { return switch (a) { case VOID_HOWITZER,VOID_SCATTER_ARROW,BLAZING_BONE,CURSED_SANDSTORM,ABYSS_ORB,PHANTOM_ARROW,IGNIS_FIREBALL,IGNIS_ABYSS_FIREBALL,LASER_BOLT,WITHER_MISSILE,HOMING_MISSILE,WITHER_HOWITZER,GUARDIAN_BULLET -> true; default -> false; }; }
  /**
   * Wider than supports: it also matches void shards and axe blades, which have no case in
   * create's own switch.
   */
  public static boolean nativePayload(Entity entity){ return entity instanceof Void_Howitzer_Entity||entity instanceof Void_Scatter_Arrow_Entity||entity instanceof Void_Shard_Entity||entity instanceof Axe_Blade_Entity||entity instanceof Blazing_Bone_Entity||entity instanceof Cursed_Sandstorm_Entity||entity instanceof Abyss_Orb_Entity||entity instanceof Phantom_Arrow_Entity||entity instanceof Ignis_Fireball_Entity||entity instanceof Ignis_Abyss_Fireball_Entity||entity instanceof Laser_Beam_Entity||entity instanceof Wither_Missile_Entity||entity instanceof Wither_Homing_Missile_Entity||entity instanceof Wither_Howitzer_Entity||entity instanceof Ender_Guardian_Bullet_Entity; }
  /**
   * True only for the entity whose tick is currently wrapped by decorate on this thread, and only
   * when it is a managed payload in mode 1.
   */
  public static boolean decorating(Entity entity){ return DECORATING.get()==entity && entity instanceof ManagedProjectile managed && managed.confluxCataclysm$mode()==1; }
  /**
   * Saves and restores the previous entity so nested calls unwind correctly, and removes the
   * thread-local value rather than leaving a stale entity when the outermost call ends.
   */
  public static void decorate(Entity entity,Runnable body){ Entity old=DECORATING.get(); DECORATING.set(entity); try{body.run();}finally{ if(old==null)DECORATING.remove(); else DECORATING.set(old); } }
  /**
   * A target counts as allied if it is allied with any one of the caster, the damage owner or the
   * executor.
   */
  public static boolean allied(CastContext c,Entity target){ return Allies.areAllies(c.caster(),target)||Allies.areAllies(c.damageOwner(),target)||Allies.areAllies(c.executor(),target); }
  /**
   * Only the listed payloads and effect entities are considered, and only when they carry a cast
   * context; any other source is never rejected. Damage to allies is rejected. A death laser beam
   * also stops dealing damage once it is more than 20 ticks past its duration: with a duration of
   * 100, from tick 121 on.
   */
  public static boolean rejectDamage(Entity source,Entity target){ if(!nativePayload(source)&&!(source instanceof Ashen_Breath_Entity)&&!(source instanceof Phantom_Halberd_Entity)&&!(source instanceof Death_Laser_Beam_Entity)&&!(source instanceof Wither_Smoke_Effect_Entity)&&!(source instanceof Flame_Strike_Entity)&&!(source instanceof SpellIgnis)&&!(source instanceof SpellMaledictus))return false; CastContext c=NativeSpellDamage.context(source); if(c==null)return false; return allied(c,target)||(source instanceof Death_Laser_Beam_Entity beam&&beam.tickCount>20+beam.getDuration()); }

  /**
   * Steps along dir one multiple at a time up to the configured range, stopping before the first
   * point in an unloaded chunk, then cuts the segment short at the first block collider. The
   * nearest living, non-spectator, non-allied entity whose box, grown by 0.4, crosses the segment
   * wins. The starting score of the segment's squared length plus 0.01 still admits a hit at the
   * very end. Returns null when no entity qualifies.
   */
  public static LivingEntity target(ServerLevel level,Vec3 origin,Vec3 dir,CastContext c){ Vec3 end=origin; for(int i=1;i<=CataclysmConfig.harbingerRange();i++){ Vec3 p=origin.add(dir.scale(i)); if(!level.hasChunkAt(BlockPos.containing(p)))break; end=p; } end=level.clip(new ClipContext(origin,end,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,c.caster())).getLocation(); LivingEntity best=null; double score=origin.distanceToSqr(end)+.01; for(LivingEntity e:level.getEntitiesOfClass(LivingEntity.class,new AABB(origin,end).inflate(1))) if(e.isAlive()&&!e.isSpectator()&&!allied(c,e)){ Optional<Vec3> hit=e.getBoundingBox().inflate(.4).clip(origin,end); if(hit.isPresent()&&hit.get().distanceToSqr(origin)<score){best=e;score=hit.get().distanceToSqr(origin);} } return best; }
  /**
   * Ignis abilities are built by IgnisCasting; every other payload is owned by the damage owner,
   * falling back to the caster. Configured damages are clamped to at least zero, and arrows cannot
   * be picked up. Each payload is tagged with its ability and resolved amplification before being
   * bound to the cast context. An unsupported ability throws IllegalArgumentException.
   */
  public static Projectile create(Ability a,ServerLevel level,CastContext c,Vec3 velocity,LivingEntity target,double requestedAmplification){ if(IgnisCasting.projectile(a))return IgnisCasting.create(a,level,c,velocity,target,requestedAmplification); LivingEntity owner=c.damageOwner()==null?c.caster():c.damageOwner(); float amplification=Resources.amplification(requestedAmplification); Projectile e=switch(a){case VOID_HOWITZER->new Void_Howitzer_Entity(ModEntities.VOID_HOWITZER.get(),level,owner); case VOID_SCATTER_ARROW->{var arrow=new Void_Scatter_Arrow_Entity(ModEntities.VOID_SCATTER_ARROW.get(),level); arrow.setOwner(owner); arrow.pickup=AbstractArrow.Pickup.DISALLOWED; yield arrow;} case BLAZING_BONE->new Blazing_Bone_Entity(level,Math.max(0,(float)CMCommonConfig.IgnitedRevenant.BlazingBoneDamage),owner); case CURSED_SANDSTORM->{var s=new Cursed_Sandstorm_Entity(owner,velocity.x,velocity.y,velocity.z,level,Math.max(0,(float)CMCommonConfig.WrathOfTheDesert.damage),target); s.setUp(15); yield s;} case ABYSS_ORB->{var s=new Abyss_Orb_Entity(owner,velocity.x,velocity.y,velocity.z,level,Math.max(0,(float)CMCommonConfig.Leviathan.AbyssOrbdamage),target); s.setUp(40); yield s;} case PHANTOM_ARROW->{var s=new Phantom_Arrow_Entity(level,owner,target); s.setBaseDamage(MaledictusRage.arrowDamage(CMCommonConfig.Maledictus.PhantomArrowDamage,c.caster())); s.pickup=AbstractArrow.Pickup.DISALLOWED; yield s;} case LASER_BOLT->new Laser_Beam_Entity(owner,velocity,level,Math.max(0,(float)CMCommonConfig.Harbinger.Laserdamage)); case WITHER_MISSILE->new Wither_Missile_Entity(owner,velocity,level,Math.max(0,(float)CMCommonConfig.Harbinger.WitherMissiledamage)); case HOMING_MISSILE->new Wither_Homing_Missile_Entity(owner,velocity,level,Math.max(0,(float)CMCommonConfig.Harbinger.WitherMissiledamage),target); case WITHER_HOWITZER->{var s=new Wither_Howitzer_Entity(ModEntities.WITHER_HOWITZER.get(),level,owner); s.setRadius(3); yield s;} case GUARDIAN_BULLET->new Ender_Guardian_Bullet_Entity(level,owner,velocity); default->throw new IllegalArgumentException("Not a Harbinger payload: "+a);}; ((ManagedProjectile)e).confluxCataclysm$sourceAbility(a); ((ManagedProjectile)e).confluxCataclysm$amplification(amplification); return NativeDamageContexts.bind(e,c,requestedAmplification); }
  /**
   * Returns false only when the carrier is not in a server level. Every other path returns true,
   * including those that spawn nothing because the caster is missing or dead, or because a
   * non-Ars-driven homing missile has no target. The session lasts 305 ticks for native sandstorms
   * and 510 for native orbs. Otherwise it lasts the carrier's expiration plus one, clamped to
   * 1..1200, so 600 gives 601. Each impact resolves the spell's effects on a fresh clone of a
   * resolver backup taken before launch, bound to the current context with the cast account.
   */
  public static boolean replace(Ability a, EntityProjectileSpell carrier, CarrierProfile profile){ if(!(carrier.level() instanceof ServerLevel level))return false; SpellResolver resolver=ArsSpellAccess.resolver(carrier); CastContext c=CastContext.of(resolver.spellContext,null,null); if(c.caster()==null||!c.caster().isAlive())return true; Vec3 velocity=TriggerGeometry.direction(carrier); LivingEntity target=(a==Ability.CURSED_SANDSTORM||a==Ability.ABYSS_ORB||a==Ability.PHANTOM_ARROW||a==Ability.HOMING_MISSILE||IgnisCasting.projectile(a))?target(level,carrier.position(),velocity,c):null; if(a==Ability.HOMING_MISSILE&&!profile.arsDriven()&&target==null)return true; SpellStats stats=resolver.getCastStats(); ResourceCharge quote=Resources.quote(resolver.spellContext,a,stats.getAugments()); Projectile p=create(a,level,c,velocity,target,stats.getAmpMultiplier()); Flight driver=new Flight(p,carrier,profile,stats.getAccMultiplier()); SpellResolver backup=resolver.clone(); var session=new ExecutionSession<>(level,c.withAccount(quote.account()),p,a==Ability.CURSED_SANDSTORM&&!profile.arsDriven()?305:a==Ability.ABYSS_ORB&&!profile.arsDriven()?510:Math.max(1,Math.min(1200,carrier.getExpirationTime()+1)),driver,h->{SpellResolver r=backup.clone(); CastContexts.bind(r.spellContext,CastContexts.current().withAccount(c.account())); r.onResolveEffect(p.level(),h);},()->GlyphCatalog.projectile(a).isEnabled(),ExecutionScope.DIRECT).billing(quote::trigger,profile.repeated()); ExecutionSessions.start(session); return true; }

  /**
   * Runs a vanilla explosion with the source's cast context active. Allies take no damage and no
   * knockback, and others take the base damage augmented by the source's amplification. The blast
   * neither starts fires nor affects blocks.
   */
  public static Explosion explosion(Entity source,Level level,double x,double y,double z,float radius){ CastContext c=NativeSpellDamage.context(source); return NativeSpellDamage.during(c,()->level.explode(source,null,new ExplosionDamageCalculator(){ public boolean shouldDamageEntity(Explosion explosion,Entity target){ return !allied(c,target); } @Override public float getKnockbackMultiplier(Entity target){ return allied(c,target)?0:super.getKnockbackMultiplier(target); } @Override public float getEntityDamageAmount(Explosion explosion,Entity target){ return Resources.augmentedDamage(super.getEntityDamageAmount(explosion,target),NativeDamageContexts.amplification(source)); } },x,y,z,radius,false,Level.ExplosionInteraction.NONE)); }
  /**
   * Smoke spawned by a parent with a cast context becomes a managed cloud that inherits the
   * parent's amplification and ability, defaulting to WITHER_HOWITZER; any other spawn goes
   * through original unchanged.
   */
  public static boolean smoke(ServerLevel level,Entity child,Entity parent,Supplier<Boolean> original){ CastContext c=NativeSpellDamage.context(parent); if(c==null||!(child instanceof Wither_Smoke_Effect_Entity cloud))return original.get(); ManagedProjectile managed=(ManagedProjectile)parent; Ability a=managed.confluxCataclysm$sourceAbility(); return cloud(level,cloud,c,managed.confluxCataclysm$amplification(),a==null?Ability.WITHER_HOWITZER:a,original); }
  /**
   * The cloud is marked and bound before its session starts, and the spawn itself is deferred to
   * the driver's start. The session lasts 30 ticks beyond the cloud's duration and ends early when
   * the cloud is removed or its chunk is unloaded. Close discards the cloud, and the session stays
   * enabled while any effect or projectile glyph for the ability is enabled.
   */
  public static boolean cloud(ServerLevel level,Wither_Smoke_Effect_Entity cloud,CastContext c,float amplification,Ability a,Supplier<Boolean> spawn){ ((HarbingerSmoke)cloud).confluxHarbinger$managedSmoke(true); ((HarbingerSmoke)cloud).confluxHarbinger$amplification(amplification); NativeDamageContexts.bind(cloud,c,amplification); return ExecutionSessions.start(new ExecutionSession<>(level,c,cloud,cloud.getDuration()+30,new ExecutionDriver<Wither_Smoke_Effect_Entity>(){ @Override public boolean start(ExecutionSession<Wither_Smoke_Effect_Entity> s){return spawn.get();} @Override public boolean tick(ExecutionSession<Wither_Smoke_Effect_Entity> s){return cloud.isRemoved()||!s.world().hasChunkAt(cloud.blockPosition());} @Override public void close(ExecutionSession<Wither_Smoke_Effect_Entity> s, ExecutionSession.EndReason r){cloud.discard();}},h->{},()->GlyphCatalog.ALL.stream().anyMatch(glyph->glyph instanceof CataclysmEffectGlyph e&&e.ability==a&&e.isEnabled()||glyph instanceof CataclysmProjectileGlyph p&&p.ability==a&&p.isEnabled()),ExecutionScope.DIRECT)); }
  /**
   * Holds only static helpers, so instances cannot be created.
   */
  private HarbingerCasting() {}
}
