/*
 * Gives each listed Cataclysm projectile and effect entity the ManagedProjectile interface,
 * storing its state in fields that Mixin adds to the entity itself. The fields hold the carrier
 * spell, the ability that fired it, an amplification factor, two flags and an impact handler, and
 * other code reads and writes them through the matching getter and setter pairs. The mode comes
 * from confluxCataclysm$mode(), which MissileStateMixin keeps in synched data for wither missiles.
 * shouldBeSaved uses the mode and any Scylla cast to keep these entities out of the world save.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Orb_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Wave_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Amethyst_Cluster_Projectile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Blazing_Bone_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.EarthQuake_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Elemental_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flare_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lionfish_Spike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Player_Ceraunus_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Scatter_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Missile_Entity;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.dalvaza.Ability;
import dev.dalvaza.casting.ManagedProjectile;
import dev.dalvaza.casting.ScyllaPayload;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** State is data on the projectile entity, not a Java-object side table. */
@Mixin(value = {
        Void_Howitzer_Entity.class, Void_Scatter_Arrow_Entity.class, Axe_Blade_Entity.class, Blazing_Bone_Entity.class,
        Cursed_Sandstorm_Entity.class, EarthQuake_Entity.class, Abyss_Orb_Entity.class,
        Phantom_Arrow_Entity.class, Amethyst_Cluster_Projectile_Entity.class, Lionfish_Spike_Entity.class,
        Player_Ceraunus_Entity.class, Wave_Entity.class, Flare_Bomb_Entity.class, Lava_Bomb_Entity.class,
        Elemental_Spear_Entity.class, Spark_Entity.class, Laser_Beam_Entity.class, Wither_Missile_Entity.class,
        Wither_Homing_Missile_Entity.class, Wither_Howitzer_Entity.class, Ender_Guardian_Bullet_Entity.class,
        Ignis_Fireball_Entity.class, Ignis_Abyss_Fireball_Entity.class}, remap = false)
public abstract class ManagedStateMixin extends Entity implements ManagedProjectile {
    // Each @Unique field is added to every target class under this exact name, so it cannot clash
    // with a member of the host entity. Each projectile instance therefore holds its own copy, set
    // through the paired setters below.
    @Unique private EntityProjectileSpell confluxCataclysm$carrier;
    @Unique private Ability confluxCataclysm$sourceAbility;
    @Unique private float confluxCataclysm$amplification;
    // While this flag is true, NativeHitMixin leaves a mode 2 hit to the native onHit logic
    // instead of the impact handler.
    @Unique private boolean confluxCataclysm$resolving;
    @Unique private boolean confluxCataclysm$repeated;
    // Receives the HitResult when NativeHitMixin diverts a mode 2 hit. If it is null, the native
    // hit logic runs even in mode 2.
    @Unique private Consumer<HitResult> confluxCataclysm$impact;

    /** The ability that fired this projectile. */
    @Override public Ability confluxCataclysm$sourceAbility() { return confluxCataclysm$sourceAbility; }
    @Override public void confluxCataclysm$sourceAbility(Ability ability) { this.confluxCataclysm$sourceAbility = ability; }

    // This constructor exists only so the class compiles as a subclass of Entity. Mixin does not
    // merge a mixin constructor into its targets, so each target keeps its own constructors.
    protected ManagedStateMixin(EntityType<?> type, Level level) { super(type, level); }

    /** Managed projectiles and Scylla payloads with a cast are not written to the save. */
    @Override public boolean shouldBeSaved() {
        // The mode check runs first and short-circuits. The instanceof test and
        // super.shouldBeSaved() are reached only when the mode is 0. For example, a mode 2
        // projectile returns false at once, while a mode 0 ScyllaPayload with a non-null cast also
        // returns false without consulting super.
        return confluxCataclysm$mode() == 0
                && (!(this instanceof ScyllaPayload payload) || payload.confluxScylla$cast() == null)
                && super.shouldBeSaved();
    }

    // This getter has no @Override. It returns the same field that
    // confluxCataclysm$carrier(EntityProjectileSpell) sets.
    public EntityProjectileSpell confluxTrajectory() { return confluxCataclysm$carrier; }
    @Override public void confluxCataclysm$carrier(EntityProjectileSpell carrier) { this.confluxCataclysm$carrier = carrier; }
    // The stored value starts at 0 and stays 0 until the setter below is called.
    @Override public float confluxCataclysm$amplification() { return confluxCataclysm$amplification; }
    @Override public void confluxCataclysm$amplification(float amplification) { this.confluxCataclysm$amplification = amplification; }
    // Read by NativeHitMixin before it diverts a hit, so set this flag before any hit that should
    // run natively in mode 2.
    @Override public boolean confluxCataclysm$resolving() { return confluxCataclysm$resolving; }
    @Override public void confluxCataclysm$resolving(boolean resolving) { this.confluxCataclysm$resolving = resolving; }
    @Override public boolean confluxCataclysm$repeated() { return confluxCataclysm$repeated; }
    @Override public void confluxCataclysm$repeated(boolean repeated) { this.confluxCataclysm$repeated = repeated; }
    // Returns whatever the last setter call stored, or null if it was never set.
    @Override public Consumer<HitResult> confluxCataclysm$impact() { return confluxCataclysm$impact; }
    @Override public void confluxCataclysm$impact(Consumer<HitResult> impact) { this.confluxCataclysm$impact = impact; }
}
