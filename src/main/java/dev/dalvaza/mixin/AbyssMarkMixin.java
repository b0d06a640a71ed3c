/*
 * Marks an abyss mark as managed through a synced flag and changes its behaviour while the flag is
 * on. On the server, each tick of a managed mark first checks its cast context, caster, position,
 * loaded chunk and glyph switch, and discards the mark when any check fails. Spawns made during
 * tick are filtered so that only a portal accepted by AbyssMarkCasting.preparePortal enters the
 * world, and the portal is kept for confluxMark$portal(). Managed marks skip frustum culling and
 * are left out of chunk saves.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Abyss_Mark_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.casting.AbyssMark;
import dev.dalvaza.casting.AbyssMarkCasting;
import dev.dalvaza.casting.NativeDamageContexts;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Abyss_Mark_Entity.class, remap = false)
public abstract class AbyssMarkMixin extends Entity implements AbyssMark {

    /**
     * Exists so the class can extend Entity and reach its members; the target's own constructors
     * build the entity.
     */
    protected AbyssMarkMixin(EntityType<?> type, Level world) {
        super(type, world);
    }

    /**
     * Registered with a default of false at the end of defineSynchedData, so a mark stays
     * unmanaged until the setter turns it on.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> mark$MANAGED = SynchedEntityData.defineId(Abyss_Mark_Entity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Bound to the target's field of this name; the tick check clears it when the target stops
     * passing AbyssMarkCasting.validTarget.
     */
    @Shadow
    private Entity finalTarget;

    /**
     * Starts at 160 and changes only through confluxMark$outputTicks(int).
     */
    @Unique
    private int mark$output = 160;

    /**
     * Set only when a portal spawned during a managed tick is actually added to the world.
     */
    @Unique
    private Abyss_Blast_Portal_Entity mark$portal;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void mark$define(SynchedEntityData.Builder b, CallbackInfo ci) {
        b.define(mark$MANAGED, false);
    }

    @Override
    public boolean confluxMark$managed() {
        return entityData.get(mark$MANAGED);
    }

    @Override
    public void confluxMark$managed(boolean value) {
        // The synced value reaches clients, where onSyncedDataUpdated sets noCulling; this line
        // covers the side that made the change.
        entityData.set(mark$MANAGED, value);
        noCulling = value;
    }

    @Override
    public int confluxMark$outputTicks() {
        return mark$output;
    }

    @Override
    public void confluxMark$outputTicks(int value) {
        mark$output = value;
    }

    @Override
    public Abyss_Blast_Portal_Entity confluxMark$portal() {
        return mark$portal;
    }

    @Override
    public void confluxMark$portal(Abyss_Blast_Portal_Entity value) {
        mark$portal = value;
    }

    @Override
    public boolean shouldBeSaved() {
        // Returning false keeps managed marks out of chunk saves, so they do not come back after a
        // reload without their cast context.
        return !confluxMark$managed() && super.shouldBeSaved();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Only turns culling off; a later false value leaves noCulling as it is.
        if (mark$MANAGED.equals(key) && confluxMark$managed()) noCulling = true;
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void mark$validate(CallbackInfo ci) {
        // Client-side and unmanaged marks run the native tick unchanged.
        if (!confluxMark$managed() || !(level() instanceof ServerLevel world)) return;
        var cast = NativeDamageContexts.context(this);
        if (cast == null || cast.caster() == null || !cast.caster().isAlive() || cast.caster().isRemoved()
                || cast.caster().level() != world || !world.isInWorldBounds(blockPosition())
                || !world.hasChunkAt(blockPosition()) || !GlyphCatalog.ABYSS_MARK.isEnabled()) {
            // Cancelling after discard stops the rest of the native tick from running on a removed
            // entity.
            discard();
            ci.cancel();
            return;
        }
        if (finalTarget != null && !AbyssMarkCasting.validTarget(world, cast, finalTarget)) finalTarget = null;
    }

    @WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z", remap = true))
    private boolean mark$child(Level world, Entity child, Operation<Boolean> original) {
        // Outside managed server marks every spawn goes through untouched.
        if (!confluxMark$managed() || world.isClientSide) return original.call(world, child);
        if (child instanceof Abyss_Blast_Portal_Entity portal && AbyssMarkCasting.preparePortal((Abyss_Mark_Entity) (Object) this, portal)) {
            boolean added = original.call(world, child);
            if (added) {
                mark$portal = portal;
            } else {
                // A portal that failed to spawn is discarded so it is never stored in mark$portal.
                child.discard();
            }
            return added;
        }
        // Anything other than an accepted portal is dropped, and the native code is told it was
        // not added.
        child.discard();
        return false;
    }
}
