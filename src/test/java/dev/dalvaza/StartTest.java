/*
 * Starts the host and checks what registration produced. The mod's glyphs in the registry must
 * equal the catalogue in order, with 78 non-projectile glyphs before 24 projectile forms. The
 * creative tab must list the four fragments and then every glyph item. The projectile method must
 * accept every projectile form as an augment.
 */
package dev.dalvaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.dalvaza.glyph.CataclysmProjectileGlyph;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void modLoadsUnderTheHost() {
        Host host = Host.start(null);

        List<AbstractSpellPart> ours = GlyphRegistry.getSpellList().stream()
                .filter(p -> p.getRegistryName().getNamespace().equals("cataclysm_nouveau")).toList();
        assertEquals(GlyphCatalog.ALL, ours);
        assertEquals(102, ours.size());
        // The split at index 78 is positional: 78 plus the 24 projectile forms make 102, so adding
        // a glyph before the forms moves the boundary.
        assertTrue(ours.subList(0, 78).stream().noneMatch(CataclysmProjectileGlyph.class::isInstance));
        assertTrue(ours.subList(78, 102).stream().allMatch(CataclysmProjectileGlyph.class::isInstance));

        // The first creative tab the host recorded is used as the mod's tab.
        CreativeModeTab tab = host.registration.getEntries(Registries.CREATIVE_MODE_TAB).values().iterator().next();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> expected = new ArrayList<>(List.of(CataclysmItems.GUARDIAN_VOID_FRAGMENT.get(), CataclysmItems.IGNITIUM_FRAGMENT.get(),
                CataclysmItems.CURSIUM_FRAGMENT.get(), CataclysmItems.TIDAL_CLAW_FRAGMENT.get()));
        GlyphCatalog.ALL.forEach(g -> expected.add(g.getGlyph()));
        assertEquals(expected, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());

        // The projectile carrier's glyph must list all 24 forms, so each form is accepted in a
        // projectile spell.
        assertTrue(CarrierRegistry.of(MethodProjectile.INSTANCE).glyph().compatibleAugments.containsAll(GlyphCatalog.PROJECTILES));
        assertEquals(24, GlyphCatalog.PROJECTILES.size());
    }
}
