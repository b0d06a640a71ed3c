/*
 * Turns a Leviathan boss entity into a spell body placed at the cast point with AI and gravity
 * off. No facing is set, and no native damage binding is made here. The ability picks which native
 * attack goal nativeGoal returns. The body plays no boss music and is never saved. Formations it
 * owns are kept in children and removed through LeviathanFormations by clearChildren.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.Ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Native Leviathan body, posed per cast. Runs without AI or gravity; the
 * native attack goal is chosen by ability.
 */
public final class SpellLeviathan extends The_Leviathan_Entity {

    public final CastContext cast;
    public final Ability ability;
    public final double amplification;
    public final double duration;
    public final List<Entity> children = new ArrayList<>();
    public boolean collecting;
    public boolean childrenCancelled;
    public int candidates;

    public SpellLeviathan(ServerLevel world, CastContext cast, Ability ability,
                          Vec3 point, double amp, double duration) {
        super(ModEntities.THE_LEVIATHAN.get(), world);
        this.cast = cast;
        this.ability = ability;
        this.amplification = amp;
        this.duration = duration;
        this.setPos(point);
        this.setNoAi(true);
        this.setNoGravity(true);
    }

    public net.minecraft.world.entity.ai.goal.Goal nativeGoal() {
        // ABYSS_MINEFIELD and ABYSS_TRIPLE_BLAST have their own goals, and every other ability
        // falls back to the abyss blast portal goal.
        String name = switch (ability) {
            case ABYSS_MINEFIELD -> "LeviathanMineAttackGoal";
            case ABYSS_TRIPLE_BLAST -> "LeviathanBlastFireAttackGoal";
            default -> "LeviathanAbyssBlastPortalAttackGoal";
        };
        // An exact simple class name match is required, and a missing goal throws
        // IllegalStateException naming it.
        return goalSelector.getAvailableGoals().stream()
                .map(g -> g.getGoal())
                .filter(g -> g.getClass().getSimpleName().equals(name))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Missing native Leviathan goal: " + name));
    }

    public boolean isAlliedTo(Entity other) {
        return other == this || (cast != null && HarbingerCasting.allied(cast, other));
    }

    public boolean shouldBeSaved() {
        return false;
    }

    public SoundEvent getBossMusic() {
        // Returning null gives the body no boss music.
        return null;
    }

    /** Removes every child formation owned by this body. */
    public void clearChildren() {
        // Children go through LeviathanFormations.remove instead of being discarded directly. The
        // list is iterated as is and only emptied afterwards.
        childrenCancelled = true;
        for (Entity child : children) LeviathanFormations.remove(child);
        children.clear();
    }
}
