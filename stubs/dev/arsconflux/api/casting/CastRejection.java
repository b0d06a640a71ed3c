// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.casting;

import net.minecraft.network.chat.Component;

/** Why a cast was refused. */
public record CastRejection(String reason, Component name, long remainingTicks) {
    /** Refused because name is cooling down for remainingTicks more ticks. */
    public static CastRejection cooldown(Component name, long remainingTicks) {
        return new CastRejection("cooldown", name, remainingTicks);
    }

    /** A message for the caster, e.g. "Void Rune: cooldown, 3.5 s left". */
    public Component message() {
        String what = name == null ? "Spell" : name.getString();
        return Component.literal(what + ": " + reason + ", " + String.format(java.util.Locale.ROOT, "%.1f", remainingTicks / 20.0) + " s left");
    }
}
