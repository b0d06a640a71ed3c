/*
 * Intercepts onHit at its start in the listed projectiles. When a projectile is in managed mode 2,
 * is not resolving, and has an impact handler, the hit goes to that handler and the native onHit
 * is cancelled. In every other case, the native hit logic runs as usual. Each class listed here is
 * also a ManagedStateMixin target, which is what gives it the ManagedProjectile interface this
 * code casts to.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Orb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Amethyst_Cluster_Projectile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Blazing_Bone_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flare_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lionfish_Spike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Scatter_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Missile_Entity;

import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = {
        Void_Howitzer_Entity.class, Void_Scatter_Arrow_Entity.class, Blazing_Bone_Entity.class,
        Abyss_Orb_Entity.class, Phantom_Arrow_Entity.class,
        Amethyst_Cluster_Projectile_Entity.class, Lionfish_Spike_Entity.class,
        Flare_Bomb_Entity.class, Lava_Bomb_Entity.class, Spark_Entity.class, Laser_Beam_Entity.class,
        Wither_Missile_Entity.class, Wither_Homing_Missile_Entity.class, Wither_Howitzer_Entity.class,
        Ender_Guardian_Bullet_Entity.class, Ignis_Fireball_Entity.class, Ignis_Abyss_Fireball_Entity.class
}, remap = false)
public abstract class NativeHitMixin {
    /** In mode 2, a hit is handed to the impact handler instead of the native hit logic. */
    @Inject(method = "onHit", at = @At("HEAD"), cancellable = true)
    private void confluxCataclysm$hit(HitResult hit, CallbackInfo ci) {
        // This cast succeeds because ManagedStateMixin adds ManagedProjectile to every class in
        // this mixin's list. A class added here but not there would throw ClassCastException on
        // its first hit.
        ManagedProjectile state = (ManagedProjectile) this;
        // All three conditions must hold. For example, mode 2 with resolving set to true, or mode
        // 2 with a null handler, both fall through to the native onHit. Mode 0 always does.
        if (state.confluxCataclysm$mode() == 2
                && !state.confluxCataclysm$resolving() && state.confluxCataclysm$impact() != null) {
            // The handler gets the same HitResult that onHit received, before any native
            // processing.
            state.confluxCataclysm$impact().accept(hit);
            // Cancelling at HEAD skips the whole original onHit body for this hit.
            ci.cancel();
        }
    }
}
