// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.resource;

import java.util.function.BooleanSupplier;

/** A price on an account. Paid only when the action it guards succeeds; reusable for many payments. */
public final class ResourceCharge {
    private final ArsManaAccount account;
    private final int cost;

    public ResourceCharge(ArsManaAccount account, int cost) {
        this.account = account;
        this.cost = Math.max(0, cost);
    }

    public ArsManaAccount account() {
        return account;
    }

    public int cost() {
        return cost;
    }

    /** How many payments (at most max) the account can make now. */
    public int affordableCount(int max) {
        return account == null ? Math.max(0, max) : account.affordable(cost, max);
    }

    /** Runs action only if the cost is covered; takes the cost only if the action returns true. */
    public boolean trigger(BooleanSupplier action) {
        if (affordableCount(1) < 1) return false;
        if (!action.getAsBoolean()) return false;
        if (account != null) account.expend(cost);
        return true;
    }
}
