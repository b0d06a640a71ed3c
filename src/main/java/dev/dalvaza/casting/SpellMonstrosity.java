/*
 * Turns a Netherite Monstrosity boss entity into a spell body at the resolved cast point, facing
 * the given direction, with AI and gravity off. The constructor gives it a small bounding box and
 * sets berserk once from the caster's health. An entity counts as an ally when it is allied to the
 * caster, the damage owner or the executor. The body is never saved.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.targeting.Allies;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Native Netherite Monstrosity body, posed at its resolved cast point.
 * Runs without AI or gravity.
 */
public final class SpellMonstrosity extends Netherite_Monstrosity_Entity {

    public final CastContext cast;
    public final float amplification;
    public int absorbed;

    public SpellMonstrosity(ServerLevel world, CastContext cast, Vec3 point,
                            Vec3 direction, double amplification) {
        super(ModEntities.NETHERITE_MONSTROSITY.get(), world);
        this.cast = cast;
        // The field holds the converted value, but bind on the next line receives the raw
        // constructor argument, because that parameter shares the field's name.
        this.amplification = Resources.amplification(amplification);
        NativeDamageContexts.bind(this, cast, amplification);
        this.setNoAi(true);
        this.setNoGravity(true);
        this.setPos(point);
        /* Small box around the cast point. */
        this.setBoundingBox(new net.minecraft.world.phys.AABB(point, point).inflate(0.3));
        this.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        this.yBodyRot = this.getYRot();
        /* Berserk while the caster is at half health or below. */
        this.setIsBerserk(cast.caster().getHealth() <= cast.caster().getMaxHealth() * 0.5f);
    }

    public boolean isAlliedTo(Entity other) {
        // Three separate Allies checks; any one of them that passes makes the entity an ally.
        return other == this || (cast != null && (Allies.areAllies(cast.caster(), other)
                || Allies.areAllies(cast.damageOwner(), other)
                || Allies.areAllies(cast.executor(), other)));
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
