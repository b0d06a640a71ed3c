// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity.player;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    protected Player(EntityType<? extends Player> type, Level level) { super(type, level); }

    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return abilities.instabuild; }

    /** Puts the player in creative (may fly, builds instantly, invulnerable) or back to survival. */
    public void setCreative(boolean creative) {
        abilities.instabuild = creative;
        abilities.mayfly = creative;
        abilities.invulnerable = creative;
        if (!creative) abilities.flying = false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || abilities.invulnerable; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Refuses every damage source. Minecraft lets damage tagged to bypass invulnerability,
        // such as falling out of the world, still hurt a creative player.
        if (abilities.invulnerable) return false;
        return super.hurt(source, amount);
    }

    @Override
    public void travel(net.minecraft.world.phys.Vec3 input) {
        if (abilities.flying) {
            move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
            setDeltaMovement(getDeltaMovement().scale(0.91));
        } else {
            super.travel(input);
        }
    }
}
