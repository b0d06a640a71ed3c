/*
 * Lets a spell drive Cataclysm's Leviathan abyss-blast portal through the LeviathanPortal
 * interface, with a synched integer lifetime that marks a portal as managed when it is above zero.
 * When a positive lifetime is set or arrives, it is copied into the portal's own lifeTicks and the
 * portal stops being culled; on clients its attack also starts. Managed portals are kept out of
 * world saves. On the server, each beam a managed portal adds during tick is first passed to
 * LeviathanCasting.bindChild and then added as usual. Beam duration and the child reference are
 * plain fields that are not synched.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Portal_Abyss_Blast_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.LeviathanCasting;
import dev.dalvaza.casting.LeviathanPortal;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Abyss_Blast_Portal_Entity.class, remap = false)
public abstract class LeviathanPortalMixin extends Entity implements LeviathanPortal {
    /**
     * Registered against Abyss_Blast_Portal_Entity, so the id is numbered after that class's own
     * synched ids; get and set work only once leviathan$define has added the entry.
     */
    @Unique
    private static final EntityDataAccessor<Integer> leviathan$LIFE =
            SynchedEntityData.defineId(Abyss_Blast_Portal_Entity.class, EntityDataSerializers.INT);

    @Shadow
    private int lifeTicks;

    @Shadow
    private int laserdurations;

    @Shadow
    private boolean clientSideAttackStarted;

    /**
     * Kept only in memory: it is not synched or saved, so it stays null on any side where the
     * setter was never called.
     */
    @Unique
    private Portal_Abyss_Blast_Entity leviathan$child;

    protected LeviathanPortalMixin(final EntityType<?> type, final Level world) {
        super(type, world);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void leviathan$define(final SynchedEntityData.Builder b, final CallbackInfo ci) {
        // Added at TAIL, after the portal's own entries. The default 0 means unmanaged, so every
        // lifetime > 0 check in this mixin is false for ordinary portals.
        b.define(leviathan$LIFE, 0);
    }

    @Override
    public int confluxLeviathan$lifetime() {
        return this.entityData.get(leviathan$LIFE);
    }

    @Override
    public void confluxLeviathan$lifetime(final int ticks) {
        this.entityData.set(leviathan$LIFE, ticks);
    }

    @Override
    public void confluxLeviathan$beamDuration(final int ticks) {
        // Writes the shadowed field directly with no sync, so it takes effect only on the side
        // that calls it.
        this.laserdurations = ticks;
    }

    @Override
    public Portal_Abyss_Blast_Entity confluxLeviathan$child() {
        return this.leviathan$child;
    }

    @Override
    public void confluxLeviathan$child(final Portal_Abyss_Blast_Entity child) {
        this.leviathan$child = child;
    }

    // Activation arrives over the synched lifespan.
    @Override
    public void onSyncedDataUpdated(final EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Vanilla set fires this hook on the side that changes the value, and the client gets it
        // when the value syncs. Only a positive value activates the portal. Resetting to 0 leaves
        // lifeTicks and noCulling as they were. Example: the server sets 40, so lifeTicks becomes
        // 40 there and, when the value reaches clients, there too, where the attack also starts.
        if (leviathan$LIFE.equals(key) && this.confluxLeviathan$lifetime() > 0) {
            this.lifeTicks = this.confluxLeviathan$lifetime();
            this.noCulling = true;
            if (this.level().isClientSide) {
                this.clientSideAttackStarted = true;
            }
        }
    }

    @Override
    public boolean shouldBeSaved() {
        // A managed portal is never saved. Example: with a lifetime of 40 this returns false
        // whatever super says.
        return this.confluxLeviathan$lifetime() == 0 && super.shouldBeSaved();
    }

    // Records the emitted beam without changing its collision, damage, model, or animation.
    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                     remap = true))
    private boolean leviathan$beam(final Level world, final Entity child,
                                   final Operation<Boolean> original) {
        // Binding happens only on the server, only for managed portals and only for
        // Portal_Abyss_Blast_Entity children. The original addFreshEntity call always runs after
        // it, and its result is returned unchanged.
        if (!world.isClientSide && this.confluxLeviathan$lifetime() > 0
                && child instanceof Portal_Abyss_Blast_Entity beam) {
            LeviathanCasting.bindChild((Abyss_Blast_Portal_Entity) (Object) this, beam);
        }
        return original.call(world, child);
    }
}
