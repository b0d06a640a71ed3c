/*
 * Lets Flame_Strike_Entity opt out of chunk saving. Extending Entity lets the mixin declare the
 * override, and the constructor exists only so the class compiles.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;

import dev.dalvaza.casting.NativeDamageContexts;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = Flame_Strike_Entity.class, remap = false)
public abstract class IgnisFlameStateMixin extends Entity {
    protected IgnisFlameStateMixin(EntityType<?> type, Level level) { super(type, level); }

    // Flame strikes carrying a spell damage context are not saved with the chunk.
    @Override
    public boolean shouldBeSaved() {
        // Both conditions must hold to save, so a context-free strike still follows the parent's
        // saving rules.
        return NativeDamageContexts.context(this) == null && super.shouldBeSaved();
    }
}
