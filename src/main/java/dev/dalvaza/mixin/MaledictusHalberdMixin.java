/*
 * Adds a managed flag to the phantom halberd, read and set through MaledictusHalberd. A true flag
 * keeps the halberd out of world saves.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;

import dev.dalvaza.casting.MaledictusHalberd;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = Phantom_Halberd_Entity.class, remap = false)
public abstract class MaledictusHalberdMixin extends Entity implements MaledictusHalberd {
    /**
     * A plain field, not synched or persisted, so it starts false on every new or loaded halberd
     * and on clients.
     */
    @Unique
    private boolean confluxMaledictus$managed;

    protected MaledictusHalberdMixin(final EntityType<?> type, final Level world) {
        super(type, world);
    }

    @Override
    public void confluxMaledictus$managed(final boolean value) {
        this.confluxMaledictus$managed = value;
    }

    @Override
    public boolean confluxMaledictus$managed() {
        return this.confluxMaledictus$managed;
    }

    // Managed halberds are never saved with the world.
    @Override
    public boolean shouldBeSaved() {
        // Example: once managed is set to true this returns false, whatever super says.
        return !this.confluxMaledictus$managed && super.shouldBeSaved();
    }
}
