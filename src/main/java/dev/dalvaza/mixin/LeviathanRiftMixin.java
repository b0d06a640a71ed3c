/*
 * Lets a spell own Cataclysm's dimensional rift through LeviathanArea, using a synched integer
 * lifetime in which zero means an ordinary rift. For a managed rift, with a lifetime above zero,
 * these hooks wrap the rift's tick. Block breaking is cancelled. The first entity query is
 * filtered to non-allies on the server and emptied on clients, and the second query returns
 * nothing. Targets given new motion are marked hurtMarked. Stage and lifespan setters run only on
 * the server, and on the server the collapse explosion is routed to LeviathanCasting.explosion.
 * Unmanaged rifts pass every wrapped call through unchanged.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Dimensional_Rift_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.targeting.Allies;
import dev.dalvaza.casting.HarbingerCasting;
import dev.dalvaza.casting.LeviathanArea;
import dev.dalvaza.casting.LeviathanCasting;
import dev.dalvaza.casting.NativeDamageContexts;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Dimensional_Rift_Entity.class, remap = false)
public abstract class LeviathanRiftMixin extends Entity implements LeviathanArea {
    /**
     * Registered against Dimensional_Rift_Entity and added in leviathan$define; get and set depend
     * on that entry existing.
     */
    @Unique
    private static final EntityDataAccessor<Integer> leviathan$LIFE =
            SynchedEntityData.defineId(Dimensional_Rift_Entity.class, EntityDataSerializers.INT);

    protected LeviathanRiftMixin(final EntityType<?> type, final Level world) {
        super(type, world);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void leviathan$define(final SynchedEntityData.Builder b, final CallbackInfo ci) {
        // The default 0 makes every rift unmanaged until a positive lifetime is set.
        b.define(leviathan$LIFE, 0);
    }

    @Override
    public int confluxLeviathan$lifetime() {
        return this.entityData.get(leviathan$LIFE);
    }

    @Override
    public void confluxLeviathan$lifetime(final int value) {
        // A changed value fires onSyncedDataUpdated on this side and is synched to clients.
        this.entityData.set(leviathan$LIFE, value);
    }

    // A managed rift stays rendered once its lifetime arrives on the client.
    @Override
    public void onSyncedDataUpdated(final EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Only a positive value turns culling off. Setting it back to 0 does not turn culling back
        // on.
        if (leviathan$LIFE.equals(key) && this.confluxLeviathan$lifetime() > 0) {
            this.noCulling = true;
        }
    }

    @Override
    public boolean shouldBeSaved() {
        // Any nonzero lifetime keeps the rift out of world saves.
        return this.confluxLeviathan$lifetime() == 0 && super.shouldBeSaved();
    }

    // A managed rift protects all terrain; normal rifts keep their berserk mining.
    @Inject(method = "berserkBlockBreaking", at = @At("HEAD"), cancellable = true)
    private void leviathan$noTerrain(final int x, final int y, final int z, final CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method for every coordinate it is called with.
        if (this.confluxLeviathan$lifetime() > 0) {
            ci.cancel();
        }
    }

    // The owner's suction attaches only to enemies and only on the server.
    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/level/Level;getEntities(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;",
                     ordinal = 0, remap = true))
    private List<Entity> leviathan$pull(final Level world, final Entity ignored, final AABB box,
                                        final Operation<List<Entity>> original) {
        // ordinal 0 is the first getEntities call in tick. Unmanaged rifts get the original list.
        if (this.confluxLeviathan$lifetime() == 0) {
            return original.call(world, ignored, box);
        }
        // Clients pull nothing locally for a managed rift.
        if (world.isClientSide) {
            return List.of();
        }
        // If the rift has no cast context, the filter below rejects every entity, so the rift
        // pulls nothing.
        final CastContext cast = NativeDamageContexts.context(this);
        return original.call(world, ignored, box).stream().filter(e -> {
            // Entities that HarbingerCasting.allied counts as allies of this cast are dropped.
            if (cast == null || HarbingerCasting.allied(cast, e)) return false;
            // An entity with its own cast context is kept only if its caster is not an ally of
            // this rift's caster. Entities with no context are kept. Example: a mob with no
            // context is pulled, and a projectile whose caster is allied is not.
            final CastContext other = NativeDamageContexts.context(e);
            return other == null || !Allies.areAllies(cast.caster(), other.caster());
        }).toList();
    }

    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/level/Level;getEntities(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;",
                     ordinal = 1, remap = true))
    private List<Entity> leviathan$noForeignDebris(final Level world, final Entity ignored,
                                                   final AABB box,
                                                   final Operation<List<Entity>> original) {
        // ordinal 1 is the second getEntities call in tick. A managed rift gets an empty list, so
        // tick handles none of those entities.
        return this.confluxLeviathan$lifetime() > 0 ? List.of()
                : original.call(world, ignored, box);
    }

    // A managed rift marks pulled entities so their new motion reaches clients.
    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/entity/Entity;setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V",
                     remap = true))
    private void leviathan$syncMotion(final Entity target, final Vec3 motion,
                                      final Operation<Void> original) {
        // The motion is always applied first. For a managed rift, the target is also marked so the
        // server sends its velocity.
        original.call(target, motion);
        if (this.confluxLeviathan$lifetime() > 0) target.hurtMarked = true;
    }

    // Managed stage and lifespan are only advanced on the server.
    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                     target = "Lcom/github/L_Ender/cataclysm/entity/AnimationMonster/BossMonsters/The_Leviathan/Dimensional_Rift_Entity;setStage(I)V"))
    private void leviathan$stageAuthority(final Dimensional_Rift_Entity rift, final int value,
                                          final Operation<Void> original) {
        // On a managed rift's client, setStage from tick is skipped. The server and unmanaged
        // rifts always call it.
        if (this.confluxLeviathan$lifetime() == 0 || !this.level().isClientSide) {
            original.call(rift, value);
        }
    }

    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                     target = "Lcom/github/L_Ender/cataclysm/entity/AnimationMonster/BossMonsters/The_Leviathan/Dimensional_Rift_Entity;setLifespan(I)V"))
    private void leviathan$lifeAuthority(final Dimensional_Rift_Entity rift, final int value,
                                         final Operation<Void> original) {
        // The same server-only rule applies to the lifespan setter.
        if (this.confluxLeviathan$lifetime() == 0 || !this.level().isClientSide) {
            original.call(rift, value);
        }
    }

    // On the server a managed rift's collapse explosion is made by the spell instead.
    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/level/Level;explode(Lnet/minecraft/world/entity/Entity;DDDFZLnet/minecraft/world/level/Level$ExplosionInteraction;)Lnet/minecraft/world/level/Explosion;",
                     remap = true))
    private Explosion leviathan$collapse(final Level world, final Entity owner,
                                         final double x, final double y, final double z,
                                         final float radius, final boolean fire,
                                         final Level.ExplosionInteraction interaction,
                                         final Operation<Explosion> original) {
        // On the server, a managed rift never calls the original explode.
        // LeviathanCasting.explosion gets only the position and radius, so owner, fire and
        // interaction are dropped, and its Explosion is returned. Clients and unmanaged rifts
        // explode as before.
        return this.confluxLeviathan$lifetime() > 0 && !world.isClientSide
                ? LeviathanCasting.explosion(this, world, x, y, z, radius)
                : original.call(world, owner, x, y, z, radius, fire, interaction);
    }
}
