// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Tidal Claws weapon, which launches a tentacle at a target.
package com.github.L_Ender.cataclysm.items;

import com.github.L_Ender.cataclysm.entity.projectile.Tidal_Tentacle_Entity;
import com.github.L_Ender.cataclysm.entity.util.TidalTentacleUtil;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Tidal_Claws extends Item {
    public Tidal_Claws(Properties properties) {
        super(properties);
    }

    /** Sends a tentacle from the owner at the target and records it as the owner's last; false if it could not be added. */
    public boolean launchTendonsAt(ItemStack stack, LivingEntity owner, LivingEntity target) {
        Level level = owner.level();
        if (level.isClientSide || target == null) return false;
        Tidal_Tentacle_Entity tentacle = new Tidal_Tentacle_Entity(level, owner, target);
        if (!level.addFreshEntity(tentacle)) return false;
        TidalTentacleUtil.setLastTentacle(owner, tentacle);
        return true;
    }
}
