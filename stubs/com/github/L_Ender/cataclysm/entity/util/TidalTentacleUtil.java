// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): reads and writes an entity's last tidal tentacle.
package com.github.L_Ender.cataclysm.entity.util;

import com.github.L_Ender.cataclysm.Attachment.TidalTentacleAttachment;
import com.github.L_Ender.cataclysm.entity.projectile.Tidal_Tentacle_Entity;
import com.github.L_Ender.cataclysm.init.ModDataAttachments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class TidalTentacleUtil {
    public static void setLastTentacle(LivingEntity owner, Tidal_Tentacle_Entity tentacle) {
        TidalTentacleAttachment data = owner.getData(ModDataAttachments.TIDAL_TENTACLE_ATTACHMENT);
        data.setLastTentacleUUID(tentacle == null ? null : tentacle.getUUID());
        data.setLastTentacleID(tentacle == null ? -1 : tentacle.getId());
    }

    /** The last tentacle the owner launched, if it is still in the owner's level. */
    public static Tidal_Tentacle_Entity getLastTentacle(LivingEntity owner) {
        int id = owner.getData(ModDataAttachments.TIDAL_TENTACLE_ATTACHMENT).getLastTentacleID();
        Entity entity = id == -1 ? null : owner.level().getEntity(id);
        return entity instanceof Tidal_Tentacle_Entity tentacle ? tentacle : null;
    }

    private TidalTentacleUtil() {
    }
}
