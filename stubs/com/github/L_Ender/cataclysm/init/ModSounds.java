// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the sound events the mod and its entities play.
package com.github.L_Ender.cataclysm.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers thirteen cataclysm sound events, each through sound, which makes a variable-range
 * event whose id is the cataclysm namespace plus the given name.
 */
public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "cataclysm");

    public static final DeferredHolder<SoundEvent, SoundEvent> ABYSS_BLAST_ONLY_CHARGE = sound("abyss_blast_only_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> ABYSS_BLAST_ONLY_SHOOT = sound("abyss_blast_only_shoot");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEATH_LASER = sound("death_laser");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION = sound("explosion");
    public static final DeferredHolder<SoundEvent, SoundEvent> HARBINGER_CHARGE = sound("harbinger_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> HARBINGER_DEATHLASER_PREPARE = sound("harbinger_deathlaser_prepare");
    public static final DeferredHolder<SoundEvent, SoundEvent> HARBINGER_LASER = sound("harbinger_laser");
    public static final DeferredHolder<SoundEvent, SoundEvent> HARBINGER_PREPARE = sound("harbinger_prepare");
    public static final DeferredHolder<SoundEvent, SoundEvent> PHANTOM_SPEAR = sound("phantom_spear");
    public static final DeferredHolder<SoundEvent, SoundEvent> REMNANT_CHARGE_STEP = sound("remnant_charge_step");
    public static final DeferredHolder<SoundEvent, SoundEvent> REMNANT_STOMP = sound("remnant_stomp");
    public static final DeferredHolder<SoundEvent, SoundEvent> REVENANT_BREATH = sound("revenant_breath");
    public static final DeferredHolder<SoundEvent, SoundEvent> SUPER_LIGHTNING = sound("super_lightning");

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cataclysm", name)));
    }

    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }

    private ModSounds() {
    }
}
