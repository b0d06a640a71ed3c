// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the data attachments the mod reads.
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.Attachment.TidalTentacleAttachment;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registers one cataclysm entity data attachment, built without a serializer, so NeoForge does not
 * save its values.
 */
public final class ModDataAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "cataclysm");

    public static final Supplier<AttachmentType<TidalTentacleAttachment>> TIDAL_TENTACLE_ATTACHMENT = ATTACHMENT_TYPES.register("tidal_tentacle",
            () -> AttachmentType.builder(TidalTentacleAttachment::new).build());

    public static void register(IEventBus bus) {
        ATTACHMENT_TYPES.register(bus);
    }

    private ModDataAttachments() {
    }
}
