// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.execution;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One running action of a cast. Started through ExecutionSessions, ticked once per server tick, ended once
 * (the driver's close runs exactly once, whatever ends it).
 */
public class ExecutionSession<T> {
    public enum EndReason { COMPLETED, DENIED, EXPIRED, WORLD_UNLOADED }

    private final ServerLevel world;
    private final CastContext context;
    private final T parameters;
    private final int lifetime;
    private final ExecutionDriver<T> driver;
    private final Consumer<HitResult> onImpact;
    private final BooleanSupplier permitted;
    private final ExecutionScope scope;
    private final UUID id = UUID.randomUUID();
    private final List<Entity> tracked = new ArrayList<>();
    private Predicate<BooleanSupplier> bill;
    private boolean repeatedBill;
    private boolean begun;
    private boolean active;
    private boolean ended;
    private EndReason endReason;
    private int ticks;

    public ExecutionSession(ServerLevel world, CastContext context, T parameters, int lifetimeTicks,
                            ExecutionDriver<T> driver, Consumer<HitResult> onImpact, BooleanSupplier permitted,
                            ExecutionScope scope) {
        this.world = world;
        this.context = context;
        this.parameters = parameters;
        this.lifetime = lifetimeTicks;
        this.driver = driver;
        this.onImpact = onImpact;
        this.permitted = permitted;
        this.scope = scope;
    }

    /** The session is paid through bill: once when its driver starts, or on every activation when repeated. */
    public ExecutionSession<T> billing(Predicate<BooleanSupplier> bill, boolean repeated) {
        this.bill = bill;
        this.repeatedBill = repeated;
        return this;
    }

    /**
     * Runs action (with CastContexts.current() set) if the session is active, permitted and, when billed on every
     * activation, paid. Returns false without running it otherwise, else the action's result.
     */
    public boolean activate(BooleanSupplier action) {
        if (!active || !permitted()) return false;
        BooleanSupplier run = () -> CastContexts.call(impactContext(null), action::getAsBoolean);
        if (bill == null || !repeatedBill) return run.getAsBoolean();
        return bill.test(run);
    }

    /** Runs the driver's start, paid through bill when the session is billed once. */
    boolean launch(BooleanSupplier start) {
        if (bill == null || repeatedBill) return start.getAsBoolean();
        return bill.test(start);
    }

    /** Continues the cast at hit: runs the impact consumer with the session context re-aimed at the hit. */
    public void impact(HitResult hit) {
        if (ended || onImpact == null) return;
        CastContexts.call(impactContext(hit), () -> {
            onImpact.accept(hit);
            return null;
        });
    }

    private CastContext impactContext(HitResult hit) {
        if (context == null) return null;
        CastContext c = hit == null ? context : context.withTarget(hit);
        Vec3 incoming = driver.incomingDirection();
        return incoming == null ? c : c.withIncomingDirection(incoming);
    }

    /** Ends the session once; later calls do nothing. */
    public void finish(EndReason reason) {
        if (ended) return;
        ended = true;
        active = false;
        endReason = reason;
        try {
            driver.close(this, reason);
        } finally {
            ExecutionSessions.ended(this);
        }
    }

    /** One server tick: permission, lifetime, then the driver. */
    void tick() {
        if (!active) return;
        ticks++;
        if (!permitted()) finish(EndReason.DENIED);
        else if (ticks > lifetime) finish(EndReason.EXPIRED);
        else if (driver.tick(this)) finish(EndReason.COMPLETED);
    }

    boolean begin() {
        if (begun || ended) return false;
        begun = true;
        active = true;
        return true;
    }

    public void trackProjectile(Entity entity) {
        if (entity != null && !tracked.contains(entity)) tracked.add(entity);
    }

    public List<Entity> trackedProjectiles() { return List.copyOf(tracked); }
    public boolean permitted() { return permitted == null || permitted.getAsBoolean(); }
    public boolean active() { return active; }
    public boolean ended() { return ended; }
    public EndReason endReason() { return endReason; }
    public int ticks() { return ticks; }
    public int lifetime() { return lifetime; }
    public ServerLevel world() { return world; }
    public CastContext context() { return context; }
    public T parameters() { return parameters; }
    public ExecutionDriver<T> driver() { return driver; }
    public ExecutionScope scope() { return scope; }
    public UUID id() { return id; }
    public LivingEntity caster() { return context == null ? null : context.caster(); }

    /** Driver class and parameters type, for logs. */
    public String name() {
        return driver.getClass().getName() + (parameters == null ? "" : "<" + parameters.getClass().getSimpleName() + ">");
    }
}
