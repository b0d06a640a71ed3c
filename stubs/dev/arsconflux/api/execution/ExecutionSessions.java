// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.execution;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry and ticker of running sessions. Starting, ending and ticking may happen from inside other
 * sessions' start, tick or close: ticking walks a snapshot and skips sessions that ended meanwhile.
 */
public final class ExecutionSessions {
    /** A log line: a start (reason null) or an end. */
    public record Entry(UUID id, String name, ExecutionSession.EndReason reason) {}

    private static final Logger LOG = LoggerFactory.getLogger("arsconflux");
    private static final int LOG_LIMIT = 1000;
    private static final List<ExecutionSession<?>> RUNNING = new ArrayList<>();
    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static final List<Consumer<Entry>> LISTENERS = new ArrayList<>();
    private static long started;

    /**
     * Starts s: refused (closed with DENIED) when not permitted or when a running session holds one of its
     * claims; otherwise runs the driver's start now and returns its result (a false start closes with DENIED).
     */
    public static boolean start(ExecutionSession<?> s) {
        return begin(s, false);
    }

    /** Like start, but first ends (DENIED) every running session holding one of s's claims. */
    public static boolean startReplacing(ExecutionSession<?> s) {
        return begin(s, true);
    }

    private static <T> boolean begin(ExecutionSession<T> s, boolean replacing) {
        if (s.active() || s.ended()) return false;
        if (!s.permitted()) {
            s.finish(ExecutionSession.EndReason.DENIED);
            return false;
        }
        List<ExecutionClaim> claims = s.driver().claims(s);
        if (claims != null && !claims.isEmpty()) {
            for (ExecutionSession<?> other : List.copyOf(RUNNING)) {
                if (other == s || !other.active() || !overlaps(other, claims)) continue;
                if (!replacing) {
                    s.finish(ExecutionSession.EndReason.DENIED);
                    return false;
                }
                other.finish(ExecutionSession.EndReason.DENIED);
            }
        }
        if (!s.begin()) return false;
        RUNNING.add(s);
        started++;
        record(new Entry(s.id(), s.name(), null));
        boolean ok = false;
        try {
            ok = s.launch(() -> s.driver().start(s));
        } finally {
            if (!ok) s.finish(ExecutionSession.EndReason.DENIED);
        }
        return ok;
    }

    private static <T> boolean overlaps(ExecutionSession<T> other, List<ExecutionClaim> claims) {
        List<ExecutionClaim> held = other.driver().claims(other);
        if (held == null) return false;
        for (ExecutionClaim c : held) if (claims.contains(c)) return true;
        return false;
    }

    /** Ticks, once, every active session of this level. */
    public static void tick(ServerLevel level) {
        for (ExecutionSession<?> s : List.copyOf(RUNNING)) {
            if (s.world() != level || !s.active()) continue;
            try {
                s.tick();
            } catch (RuntimeException e) {
                LOG.error("Session {} failed while ticking", s.name(), e);
                s.finish(ExecutionSession.EndReason.DENIED);
            }
        }
    }

    /** Ticks the sessions of every level of the server; those of a level it no longer has end (WORLD_UNLOADED). */
    public static void tick(MinecraftServer server) {
        List<ServerLevel> levels = new ArrayList<>();
        for (ServerLevel l : server.getAllLevels()) if (!levels.contains(l)) levels.add(l);
        for (ExecutionSession<?> s : List.copyOf(RUNNING))
            if (s.world() != null && s.world().getServer() == server && !levels.contains(s.world()))
                s.finish(ExecutionSession.EndReason.WORLD_UNLOADED);
        for (ServerLevel level : levels) tick(level);
    }

    /** Ends the sessions of a level that goes away. */
    public static void unload(ServerLevel level) {
        for (ExecutionSession<?> s : List.copyOf(RUNNING))
            if (s.world() == level) s.finish(ExecutionSession.EndReason.WORLD_UNLOADED);
    }

    /** Ends every session (server stopping). */
    public static void unloadAll() {
        for (ExecutionSession<?> s : List.copyOf(RUNNING)) s.finish(ExecutionSession.EndReason.WORLD_UNLOADED);
    }

    static void ended(ExecutionSession<?> s) {
        RUNNING.remove(s);
        record(new Entry(s.id(), s.name(), s.endReason()));
    }

    private static void record(Entry e) {
        if (ENTRIES.size() >= LOG_LIMIT) ENTRIES.removeFirst();
        ENTRIES.add(e);
        for (Consumer<Entry> l : List.copyOf(LISTENERS)) l.accept(e);
    }

    /** How many sessions have run their driver's start so far. */
    public static long startedCount() {
        return started;
    }

    /** Whether a running session's driver occupies this caster (the caster itself is acting). */
    public static boolean occupied(LivingEntity caster) {
        for (ExecutionSession<?> s : RUNNING)
            if (s.active() && s.caster() == caster && s.driver().occupiesCaster()) return true;
        return false;
    }

    /** Sessions running now. */
    public static List<ExecutionSession<?>> running() {
        return List.copyOf(RUNNING);
    }

    /** Starts and ends so far, oldest first (the last 1000). */
    public static List<Entry> log() {
        return List.copyOf(ENTRIES);
    }

    public static void listen(Consumer<Entry> listener) {
        LISTENERS.add(listener);
    }

    private ExecutionSessions() {}
}
