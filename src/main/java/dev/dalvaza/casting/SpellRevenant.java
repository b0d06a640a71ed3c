/*
 * Turns an Ignited Revenant boss entity into a spell body for its bone storm goal, posed at the
 * cast point and facing. The constructor turns off AI and gravity and starts the body angered; it
 * makes no native damage binding. pose can turn the same body again for a later cast. Spawned
 * entities are listed in children, and clear discards them and then the body. The body plays no
 * boss music and is never saved.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignited_Revenant_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Native Ignited Revenant body, posed at the cast point for its bone storm
 * goal. Runs without AI or gravity; its children are discarded together
 * with it.
 */
public final class SpellRevenant extends Ignited_Revenant_Entity {

    public final CastContext cast;
    public final double amplification;
    public final List<Entity> children = new ArrayList<>();

    public SpellRevenant(ServerLevel world, CastContext cast, Vec3 point,
                         Vec3 facing, double amp) {
        super(ModEntities.IGNITED_REVENANT.get(), world);
        this.cast = cast;
        this.amplification = amp;
        this.setNoAi(true);
        this.setNoGravity(true);
        // Anger is set before pose and stays on, since nothing here turns it off.
        this.setIsAnger(true);
        this.pose(point, facing);
    }

    /** Turn the persistent body to the next cast's facing before activation. */
    public void pose(Vec3 point, Vec3 facing) {
        this.setPos(point);
        // Yaw from atan2(-x, z): a facing of (1,0,0) gives -90 degrees, and the previous and head
        // values are set to match.
        this.setYRot((float) Math.toDegrees(Math.atan2(-facing.x, facing.z)));
        float yaw = this.getYRot();
        this.yHeadRot = yaw;
        this.yHeadRotO = yaw;
        this.yBodyRot = yaw;
        this.yRotO = yaw;
    }

    public net.minecraft.world.entity.ai.goal.Goal stormGoal() {
        // The simple class name must be exactly BoneStormGoal. A missing goal throws
        // NoSuchElementException.
        return goalSelector.getAvailableGoals().stream()
                .map(g -> g.getGoal())
                .filter(g -> g.getClass().getSimpleName().equals("BoneStormGoal"))
                .findFirst()
                .orElseThrow();
    }

    public boolean isAlliedTo(Entity target) {
        return target == this || (cast != null && HarbingerCasting.allied(cast, target));
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    public SoundEvent getBossMusic() {
        return null;
    }

    public void clear() {
        // Children are discarded and the list cleared before the body discards itself.
        children.forEach(Entity::discard);
        children.clear();
        discard();
    }
}
