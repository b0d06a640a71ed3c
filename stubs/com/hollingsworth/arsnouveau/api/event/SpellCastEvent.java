// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): posted on NeoForge.EVENT_BUS before a spell is cast (cancelable), and Post after it went off.
package com.hollingsworth.arsnouveau.api.event;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class SpellCastEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private final Spell spell;
    private final SpellContext context;

    public SpellCastEvent(LivingEntity entity, Spell spell, SpellContext context) {
        this.entity = entity;
        this.spell = spell;
        this.context = context;
    }

    public LivingEntity getEntity() { return entity; }

    public Spell getSpell() { return spell; }

    public SpellContext getContext() { return context; }

    /** After a cast went off; not cancelable. */
    public static class Post extends Event {
        private final LivingEntity entity;
        private final Spell spell;
        private final SpellContext context;

        public Post(LivingEntity entity, Spell spell, SpellContext context) {
            this.entity = entity;
            this.spell = spell;
            this.context = context;
        }

        public LivingEntity getEntity() { return entity; }

        public Spell getSpell() { return spell; }

        public SpellContext getContext() { return context; }
    }
}
