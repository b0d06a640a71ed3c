// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api;

import com.hollingsworth.arsnouveau.api.event.SpellCastEvent;

import dev.arsconflux.api.casting.ActiveCasts;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.arsconflux.api.resource.PriceChecks;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The library's start: the host calls init() once at boot, before common setup. */
public final class ArsConflux {
    private static boolean initialized;

    /**
     * Registers the carrier profiles and the listeners on NeoForge.EVENT_BUS: server ticks (sessions), entity
     * joins (carrier launches), spell casts (active-cast gating, price checks and release).
     */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        CarrierRegistry.registerDefaults();
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerTickEvent.Post.class,
                e -> ExecutionSessions.tick(e.getServer()));
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, EntityJoinLevelEvent.class, CarrierRegistry::onJoin);
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, SpellCastEvent.class, ActiveCasts::onCast);
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, SpellCastEvent.class, PriceChecks::onCast);
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, SpellCastEvent.Post.class, ActiveCasts::onCastPost);
    }

    private ArsConflux() {}
}
