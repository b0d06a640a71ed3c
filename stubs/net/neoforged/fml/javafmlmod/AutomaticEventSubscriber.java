// Stand-in for NeoForge 21.1 / FML (net.neoforged.fml.javafmlmod): registers @EventBusSubscriber classes on their bus.
package net.neoforged.fml.javafmlmod;

import java.util.Arrays;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;

public final class AutomaticEventSubscriber {
    /**
     * Registers each given class annotated with @EventBusSubscriber whose modid is the container's
     * (or empty) and whose sides include dist: GAME ones on NeoForge.EVENT_BUS, MOD ones on the
     * container's bus. The caller finds the classes (the real loader scans the mod jar).
     */
    public static void inject(ModContainer container, Iterable<Class<?>> classes, Dist dist) {
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null) continue;
            if (!subscriber.modid().isEmpty() && !subscriber.modid().equals(container.getModId())) continue;
            if (!Arrays.asList(subscriber.value()).contains(dist)) continue;
            if (subscriber.bus() == EventBusSubscriber.Bus.MOD) {
                container.getEventBus().register(type);
            } else {
                NeoForge.EVENT_BUS.register(type);
            }
        }
    }

    private AutomaticEventSubscriber() {
    }
}
