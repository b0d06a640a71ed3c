package dev.dalvaza.client;

import com.github.L_Ender.cataclysm.client.animation.Scylla_Projectile_Animation;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignited_Revenant_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.entity.Deepling.Deepling_Priest_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Draugar.Aptrgangr_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Ignited_Berserker_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

import dev.dalvaza.casting.BodyPhantomAnimations;
import dev.dalvaza.network.BodyPhantomPayload;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Mob;

final class BodyPhantomModels {
   /**
    * The switch over the enum has no default, so adding a Kind requires a case here or compilation
    * fails.
    */
   static Mob create(BodyPhantomAnimations.Kind kind, ClientLevel world) {
      Mob created = switch (kind) {
         case PRIEST -> new Deepling_Priest_Entity(ModEntities.DEEPLING_PRIEST.get(), world);
         case BERSERKER -> new Ignited_Berserker_Entity(ModEntities.IGNITED_BERSERKER.get(), world);
         case APTRGANGR -> new Aptrgangr_Entity(ModEntities.APTRGANGR.get(), world);
         case REVENANT -> new Ignited_Revenant_Entity(ModEntities.IGNITED_REVENANT.get(), world);
         case REMNANT -> new Ancient_Remnant_Entity(ModEntities.ANCIENT_REMNANT.get(), world);
         case MALEDICTUS -> new Maledictus_Entity(ModEntities.MALEDICTUS.get(), world);
         case SCYLLA -> new Scylla_Entity(ModEntities.SCYLLA.get(), world);
         case HARBINGER -> new The_Harbinger_Entity(ModEntities.THE_HARBINGER.get(), world);
         case GUARDIAN -> new Ender_Guardian_Entity(ModEntities.ENDER_GUARDIAN.get(), world);
         case MONSTROSITY -> new Netherite_Monstrosity_Entity(ModEntities.NETHERITE_MONSTROSITY.get(), world);
      };
      // With AI off, the proxy runs none of its own goals, and with gravity off it does not fall.
      created.setNoAi(true);
      created.setNoGravity(true);
      created.setSilent(true);
      // noCulling has the renderer draw the proxy even when its bounding box is outside the view.
      created.noCulling = true;
      return created;
   }

   /**
    * The pattern switch only accepts entity types that create produces; any other Mob reaches the
    * default case and throws.
    */
   static void pose(Mob proxy, BodyPhantomPayload state, int age) {
      switch (proxy) {
         case Deepling_Priest_Entity priest -> {
            priest.setAnimation(Deepling_Priest_Entity.DEEPLING_BLIND);
            // The animation tick stops at 56, so an age of 80 still shows tick 56 while tickCount
            // keeps running.
            priest.setAnimationTick(Math.min(age, 56));
            priest.tickCount = age;
         }
         case Ignited_Berserker_Entity berserker -> {
            // The attack state is set before stopAllAnimationStates, and the matching named state
            // is then restarted from 0.
            berserker.setAttackState(state.animation());
            berserker.stopAllAnimationStates();
            berserker.tickCount = age;
            berserker.attackTicks = age;
            // Ids 1 to 5 pick specific states; any other id, including 0 or 9, falls through to
            // sword_dance_right.
            String key = switch (state.animation()) {
               case 1 -> "x_slash";
               case 2 -> "mixer_start";
               case 3 -> "mixer_idle";
               case 4 -> "mixer_finish";
               case 5 -> "sword_dance_left";
               default -> "sword_dance_right";
            };
            berserker.getAnimationState(key).start(0);
         }
         case Aptrgangr_Entity aptrgangr -> {
            // The payload's animation and flags are ignored; this mob always uses attack state 2
            // and the smash animation.
            aptrgangr.setAttackState(2);
            aptrgangr.stopAllAnimationStates();
            aptrgangr.tickCount = age;
            aptrgangr.attackTicks = age;
            aptrgangr.getAnimationState("smash").start(0);
         }
         case Ignited_Revenant_Entity revenant -> {
            revenant.setIsAnger(true);
            // Setting both previous and current anger progress to 5 keeps the interpolated value
            // steady between frames.
            revenant.prevangerProgress = 5.0F;
            revenant.angerProgress = 5.0F;
            revenant.setAnimation(Ignited_Revenant_Entity.BONE_STORM_ATTACK);
            // The animation tick is capped at 48, so any age past it holds that tick.
            revenant.setAnimationTick(Math.min(age, 48));
            revenant.tickCount = age;
         }
         case Ancient_Remnant_Entity remnant -> {
            // Flag bit 1 switches on the power form.
            remnant.setIsPower((state.flags() & 1) != 0);
            remnant.setAttackState(state.animation());
            remnant.stopAllAnimationStates();
            remnant.attackTicks = age;
            remnant.tickCount = age;
            String key = switch (state.animation()) {
               case 8 -> "right_stomp";
               case 10 -> "charge_prepare";
               case 11 -> "charge";
               case 13 -> "right_double_stomp";
               case 15 -> "ground_tail";
               case 16 -> "tail_swing";
               // Any id not listed, such as 0 or 9, shows monolith.
               default -> "monolith";
            };
            remnant.getAnimationState(key).start(0);
         }
         case Maledictus_Entity maledictus -> {
            // The weapon follows the animation id: 3 and 4 select weapon 1, the ids listed next
            // select 2, and all others select 0.
            maledictus.setWeapon(switch (state.animation()) {
               case 3, 4 -> 1;
               case 11, 12, 15, 16, 17, 24, 25, 26 -> 2;
               default -> 0;
            });
            // Here the whole flags value is used as the rage meter, not as separate bits.
            maledictus.setRageMeter(state.flags());
            maledictus.setAttackState(state.animation());
            maledictus.stopAllAnimationStates();
            maledictus.attackTicks = age;
            maledictus.tickCount = age;
            String key = switch (state.animation()) {
               case 3 -> "flying_shoot";
               case 4 -> "fall_loop";
               case 5 -> "fall_end";
               case 9 -> "flying_smash_2";
               case 10 -> "back_step";
               case 11 -> "back_step_dash";
               case 12 -> "back_step_dash_no_back_step";
               case 15 -> "dash2";
               case 16 -> "dash2_no_back_step";
               case 17 -> "dash3";
               case 18 -> "spin_slashes";
               case 19 -> "combo_first";
               case 20 -> "combo_first_end";
               case 21 -> "combo_second";
               case 22 -> "uppercut_right";
               case 23 -> "uppercut_left";
               case 24 -> "flying_halberd_smash_1";
               case 25 -> "flying_halberd_smash_2";
               case 26 -> "radagon";
               default -> "mass_effect";
            };
            maledictus.getAnimationState(key).start(0);
         }
         case Scylla_Entity scylla -> {
            scylla.setPhase(0);
            // Flag bit 1 sets the eye and bit 2 sets flying, while the phase is always forced to
            // 0.
            scylla.setEye((state.flags() & 1) != 0);
            scylla.setFlying((state.flags() & 2) != 0);
            scylla.setAttackState(state.animation());
            scylla.stopAllAnimationStates();
            String key = switch (state.animation()) {
               case 7 -> "spin";
               case 15 -> "chain_jump_1";
               case 17 -> "chain_jump_3";
               default -> "whip_and_spear";
            };
            // Hold the first chain jump on its last frame instead of running past it
            if (state.animation() == 15) {
               // For example, a 1.5 s animation gives 30 ticks, so the age is capped at 29;
               // Math.max stops a zero-length animation from giving -1.
               age = Math.min(age, Math.max(0, (int)(Scylla_Projectile_Animation.CHAIN_JUMP.lengthInSeconds() * 20.0F) - 1));
            }
            scylla.attackTicks = age;
            scylla.tickCount = age;
            scylla.getAnimationState(key).start(0);
         }
         case Netherite_Monstrosity_Entity monstrosity -> {
            monstrosity.setIsBerserk((state.flags() & 1) != 0);
            monstrosity.setAttackState(state.animation());
            monstrosity.stopAllAnimationStates();
            // Loop the shoulder check between ticks 20 and 48
            age = 20 + Math.floorMod(age - 20, 29);
            monstrosity.attackTicks = age;
            monstrosity.tickCount = age;
            monstrosity.getAnimationState("shoulder_check").start(0);
         }
         case Ender_Guardian_Entity guardian -> {
            guardian.setIsHelmetless((state.flags() & 1) != 0);
            // The animation object comes from the same id table BodyPhantomAnimations keeps for
            // this kind.
            Animation animation = BodyPhantomAnimations.animation(BodyPhantomAnimations.Kind.GUARDIAN, state.animation());
            guardian.setAnimation(animation);
            // The tick is held at duration - 1; a 40-tick animation stops at tick 39.
            guardian.setAnimationTick(Math.min(age, animation.getDuration() - 1));
            guardian.tickCount = age;
         }
         case The_Harbinger_Entity harbinger -> {
            // Flag bit 1 sets health to 40% of maximum, otherwise health is full; bit 2 sets
            // charge.
            harbinger.setHealth(harbinger.getMaxHealth() * ((state.flags() & 1) != 0 ? 0.4F : 1.0F));
            harbinger.setIsCharge((state.flags() & 2) != 0);
            // Both previous and current progress values are zeroed so interpolation between them
            // also gives 0.
            harbinger.prevdeactivateProgress = 0.0F;
            harbinger.deactivateProgress = 0.0F;
            harbinger.prev_Laser_Mode_Progress = 0.0F;
            harbinger.Laser_Mode_Progress = 0.0F;
            Animation animation = BodyPhantomAnimations.animation(BodyPhantomAnimations.Kind.HARBINGER, state.animation());
            harbinger.setAnimation(animation);
            harbinger.setAnimationTick(Math.min(age, animation.getDuration() - 1));
            harbinger.tickCount = age;
         }
         default -> throw new IllegalArgumentException("Unsupported phantom proxy");
      }
   }

   private BodyPhantomModels() {
   }
}
