/*
 * Cast-owned Aptrgangr body, placed at the anchor's sampled origin with AI and gravity off and
 * bound to the cast's damage context, that exposes its smash goal for callers to drive.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Draugar.Aptrgangr_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionSession;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

public final class SpellAptrgangr extends Aptrgangr_Entity {
    public final CastContext cast;
    public final ExecutionAnchor anchor;
    public final double amplification;
    /**
     * Public list that starts empty; callers use it to hold child sessions.
     */
    public final List<ExecutionSession<?>> children = new ArrayList<>();
    public SpellAptrgangr(ServerLevel world, CastContext cast, ExecutionAnchor anchor, double amp) {
        super(ModEntities.APTRGANGR.get(), world); this.cast = cast; this.anchor = anchor; amplification = amp;
        setPos(anchor.sample().origin()); setNoAi(true); setNoGravity(true); NativeDamageContexts.bind(this, cast, amp);
    }

    /**
     * Returns the first native internal goal reporting state 2, and throws NoSuchElementException
     * when there is none.
     */
    public Goal smashGoal() {
        return goalSelector.getAvailableGoals().stream().map(WrappedGoal::getGoal)
                .filter(g -> g instanceof NativeInternalGoal n && n.confluxMaledictus$state() == 2)
                .findFirst().orElseThrow();
    }

    /**
     * Allied with itself and with anything HarbingerCasting treats as allied to the cast; with no
     * cast, only itself.
     */
    public boolean isAlliedTo(Entity other) { return other == this || cast != null && HarbingerCasting.allied(cast, other); }
    /**
     * Never saved with its chunk, so the body does not outlive a reload.
     */
    public boolean shouldBeSaved() { return false; }
}
