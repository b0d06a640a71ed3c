// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;
import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ARMOR = register("armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> FLYING_SPEED = register("flying_speed", 0.4, 0.0, 1024.0);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("attack_knockback", 0.0, 0.0, 5.0);

    /** Every attribute, so that each living entity gets an instance of each at its default. */
    public static final List<Holder<Attribute>> ALL = List.of(MAX_HEALTH, ATTACK_DAMAGE, ARMOR, MOVEMENT_SPEED, FLYING_SPEED, FOLLOW_RANGE,
            KNOCKBACK_RESISTANCE, ATTACK_KNOCKBACK);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double def, double min, double max) {
        // Holder.direct wraps the attribute without registering it, while Minecraft puts each
        // attribute in the attribute registry.
        return Holder.direct(new Attribute("attribute.name.generic." + name, def, min, max));
    }
}
