// Stand-in host/loader that runs the mod: loads cataclysm_nouveau as NeoForge would, then plays a single-player run.
package host;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellValidation;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.github.L_Ender.cataclysm.client.event.ClientEvent;
import com.github.L_Ender.cataclysm.init.ModBlocks;
import com.github.L_Ender.cataclysm.init.ModDataAttachments;
import com.github.L_Ender.cataclysm.init.ModEffect;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.init.ModItems;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.arsconflux.api.ArsConflux;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.DalvaZa;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.javafmlmod.AutomaticEventSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Loaded only after {@link MixinBoot#boot()}: through {@link Main}, or from a test once the boot ran. */
public final class Host {
    public static final String MOD_ID = "cataclysm_nouveau";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static Host instance;
    /** Damage that reached living entities in the current World (after every other listener), for the report. */
    private static final List<String> DAMAGE = new ArrayList<>();

    public final IEventBus modBus;
    public final ModContainer container;
    public final RegisterEvent registration = new RegisterEvent();

    private Host(IEventBus modBus, ModContainer container) {
        this.modBus = modBus;
        this.container = container;
    }

    public static void main(String[] args) {
        Options options = Options.parse(args);
        start(options.config());
        System.out.println("[host] loaded " + MOD_ID + " on " + FMLEnvironment.dist + ", spells: " + options.spells());
        if (List.of(args).contains("--list")) new World().list();
        else new World().play(options);
    }

    /** Loads the mod once, as the loader does; later calls return the same host. configDir may be null (defaults). */
    public static synchronized Host start(Path configDir) {
        if (instance != null) return instance;
        MixinBoot.boot();
        FMLEnvironment.dist = MixinBoot.isClient() ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        IEventBus modBus = modBus();
        ModContainer container = new ModContainer(MOD_ID, modBus);
        Host host = new Host(modBus, container);
        // The mods this one depends on load first: the library, then Cataclysm's registers on its own bus.
        ArsConflux.init();
        IEventBus cataclysm = modBus();
        ModEntities.register(cataclysm);
        ModItems.register(cataclysm);
        ModBlocks.register(cataclysm);
        ModEffect.register(cataclysm);
        ModParticle.register(cataclysm);
        ModSounds.register(cataclysm);
        ModDataAttachments.register(cataclysm);
        new DalvaZa(modBus, container);
        // Subscribers are looked for here only under the anchor's package, by reading class files
        // for the annotation; NeoForge takes them from the scan data of the whole mod file and
        // keeps those whose modid matches.
        AutomaticEventSubscriber.inject(container, subscribers(DalvaZa.class), FMLEnvironment.dist);
        // Every config the mod registered is read here from the one folder, and only when a folder
        // is given; NeoForge reads server configs per world, when a server starts, rather than at
        // load.
        if (configDir != null) {
            List<String> read = container.loadConfigs(configDir).stream().map(c -> c.getFileName()).toList();
            System.out.println("[host] config folder " + configDir.toAbsolutePath() + ": read " + read
                    + (read.size() < container.getConfigs().size() ? ", the others keep their defaults" : ""));
        }

        List<IEventBus> buses = List.of(cataclysm, modBus);
        // A single RegisterEvent goes to each bus, so all registries are filled through that one
        // event; NeoForge fires one RegisterEvent per registry, each carrying that registry's key.
        buses.forEach(bus -> bus.post(host.registration));
        buses.forEach(bus -> bus.post(new RegisterPayloadHandlersEvent()));
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent(container);
        // Common setup is the last lifecycle event posted here; NeoForge goes on with
        // InterModEnqueueEvent, InterModProcessEvent and FMLLoadCompleteEvent, which no listener
        // receives in this host.
        modBus.post(setup);
        setup.runEnqueuedWork();
        // On the client dist only the renderer, particle-provider and client-extension events are
        // posted; NeoForge also fires FMLClientSetupEvent there, and FMLDedicatedServerSetupEvent
        // on a server, neither of which is posted here.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            cataclysm.addListener(ClientEvent::registerRenderers);
            cataclysm.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterParticleProvidersEvent());
            modBus.post(new RegisterClientExtensionsEvent());
        }
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingIncomingDamageEvent.class, e -> DAMAGE.add(
                e.getEntity().getType() + " #" + e.getEntity().getId() + " " + e.getAmount() + " " + e.getSource().getMsgId()
                + (e.getSource().getEntity() == null ? "" : " by " + e.getSource().getEntity().getType()) + " t" + e.getEntity().level().getGameTime()));
        instance = host;
        return host;
    }

    private static IEventBus modBus() {
        return BusBuilder.builder().markerType(IModBusEvent.class).build();
    }

    /**
     * The classes of the anchor's package (and below) annotated with @EventBusSubscriber, found by reading the class files
     * (as the loader scans the mod jar) so that only those are loaded.
     */
    static List<Class<?>> subscribers(Class<?> anchor) {
        String root = anchor.getPackageName().replace('.', '/') + "/";
        ClassLoader loader = anchor.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        try {
            for (String entry : classFiles(anchor, root)) {
                try (InputStream in = loader.getResourceAsStream(entry)) {
                    if (in == null || !annotated(in.readAllBytes())) continue;
                }
                String name = entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
                found.add(Class.forName(name, false, loader));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static List<String> classFiles(Class<?> anchor, String root) throws IOException, URISyntaxException {
        URL url = anchor.getResource(anchor.getSimpleName() + ".class");
        List<String> names = new ArrayList<>();
        if (url.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(JarEntry::getName).filter(n -> n.startsWith(root) && n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path dir = Path.of(url.toURI()).getParent();
            try (Stream<Path> files = Files.walk(dir)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(root + dir.relativize(p).toString().replace('\\', '/')));
            }
        }
        names.sort(null);
        return names;
    }

    private static boolean annotated(byte[] bytes) {
        boolean[] found = {false};
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(SUBSCRIBER)) found[0] = true;
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return found[0];
    }

    /** A single-player run: the server level, the caster, the target and, on the client dist, the client. */
    public static final class World {
        public final MinecraftServer server = new MinecraftServer();
        public final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
        public final ServerPlayer caster;
        public final Zombie target;
        private final Map<Integer, Entity> seen = new LinkedHashMap<>();
        private final Camera camera = new Camera();
        private final Map<Integer, Entity> mirrors = new LinkedHashMap<>();

        public World() {
            DAMAGE.clear();
            server.addLevel(level);
            // Wide enough for the longest dash: three Harbinger charges carry the caster about 80 blocks.
            for (int x = -96; x <= 96; x++) {
                for (int z = -96; z <= 96; z++) level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
            }
            caster = new ServerPlayer(level);
            caster.moveTo(0.5, 1, 0.5, 0, 0); // yRot 0 looks along +z, at the target
            level.addFreshEntity(caster);
            CapabilityRegistry.giveMana(caster, 1000).setMana(1000);
            target = EntityType.ZOMBIE.create(level);
            target.moveTo(0.5, 1, 5.5, 180, 0);
            level.addFreshEntity(target);
            if (FMLEnvironment.dist == Dist.CLIENT) {
                Minecraft mc = Minecraft.getInstance();
                mc.level = new ClientLevel(Level.OVERWORLD);
                mc.player = new LocalPlayer(mc.level);
                mc.player.setId(caster.getId());
                mc.player.setUUID(caster.getUUID());
                mc.player.moveTo(0.5, 1, 0.5, 0, 0);
                mc.level.addEntity(mc.player);
                caster.clientLevel = mc.level;
                camera.setPosition(new Vec3(0.5, 2.62, 0.5));
                camera.setRotation(0, 0);
            }
            look();
        }

        public void play(Options options) {
            caster.setXRot(options.pitch());
            tick(); // the mobs settle on the floor before the first cast, as in a running world
            for (List<String> words : options.spells()) {
                cast(words.toArray(String[]::new));
                for (int i = 0; i < options.ticks(); i++) tick();
            }
            report();
        }

        /** Casts a spell (a form, then glyphs and augments) as the caster: touch on the target, self and projectile as aimed. */
        public boolean cast(String... words) {
            return castOn(target, words);
        }

        /** Like cast, with touch aimed at the given entity. */
        public boolean castOn(Entity touched, String... words) {
            Spell spell = new Spell(java.util.Arrays.stream(words).map(World::part).toList());
            SpellResolver resolver = new SpellResolver(new SpellContext(level, spell, caster, new LivingCaster(caster)));
            boolean cast = spell.getCastMethod() instanceof MethodTouch
                    ? resolver.onCastOnEntity(ItemStack.EMPTY, touched) : resolver.onCast(ItemStack.EMPTY, level);
            var rejection = ActiveCasts.lastRejection(caster);
            List<String> errors = SpellValidation.validate(spell).stream().map(e -> e.makeTextComponentExisting().getString()).toList();
            System.out.println("[host] cast " + List.of(words) + ": " + (cast ? "went off" : "refused"
                    + (errors.isEmpty() ? "" : " " + errors)
                    + (rejection == null || !errors.isEmpty() ? "" : " " + rejection.message().getString())));
            look();
            return cast;
        }

        /** A glyph or augment id; a bare name is Ars Nouveau's (amplify = ars_nouveau:glyph_amplify) or else the mod's. */
        static AbstractSpellPart part(String word) {
            AbstractSpellPart part = GlyphRegistry.getSpellpart(ResourceLocation.parse(word.contains(":") ? word : "ars_nouveau:glyph_" + word));
            if (part == null && !word.contains(":")) part = GlyphRegistry.getSpellpart(ResourceLocation.parse(MOD_ID + ":glyph_" + word));
            if (part == null) throw new IllegalArgumentException("unknown glyph " + word);
            return part;
        }

        /**
         * Prints the mod's glyphs as the spell book shows them, in display order: name, schools, description, accepted
         * augments with their texts, hints, and whether the glyph's condition holds for the caster and for the target.
         */
        public void list() {
            GlyphRegistry.getSpellList().stream().filter(p -> p.getRegistryName().getNamespace().equals(MOD_ID))
                    .sorted(dev.arsconflux.api.glyph.GlyphPresentation.ORDERING).forEach(p -> {
                ResourceLocation id = p.getRegistryName();
                System.out.println(Component.translatable("item." + MOD_ID + "." + id.getPath()).getString() + " (" + id + ") "
                        + p.spellSchools + ": " + p.getBookDescription());
                System.out.println("  augments: " + p.compatibleAugments.stream().map(a -> a.getRegistryName().getPath()
                        + (p.augmentDescriptions.containsKey(a) ? " = " + p.augmentDescriptions.get(a).getString() : "")).toList());
                System.out.println("  hints: " + dev.arsconflux.api.glyph.GlyphAbilities.tags(id).stream()
                        .map(ResourceLocation::getPath).sorted().toList()
                        + (dev.arsconflux.api.glyph.GlyphConditions.declared(id) ? ", condition on caster "
                        + dev.arsconflux.api.glyph.GlyphConditions.test(id, caster, caster) + ", on target "
                        + dev.arsconflux.api.glyph.GlyphConditions.test(id, caster, target) : ""));
            });
        }

        /** Every entity that has been in the level since the world was made, present or gone, oldest first. */
        public List<Entity> seen() {
            look();
            return List.copyOf(seen.values());
        }

        /** The damage reaching living entities since the world was made, e.g. "zombie #2 5.0 indirect_magic by player t8". */
        public List<String> damage() {
            return List.copyOf(DAMAGE);
        }

        public void tick(int ticks) {
            for (int i = 0; i < ticks; i++) tick();
        }

        public void tick() {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
            server.tickServer();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            look();
            if (FMLEnvironment.dist != Dist.CLIENT) return;
            Minecraft mc = Minecraft.getInstance();
            mirror(mc.level);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            mc.level.tick();
            mc.level.tickEntities();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            Frustum frustum = new Frustum(camera.getLookVector(), 60);
            Vec3 eye = camera.getPosition();
            frustum.prepare(eye.x, eye.y, eye.z);
            var buffers = mc.renderBuffers().bufferSource();
            // All stages are posted back to back in enum order, with every entity drawn just
            // before the AFTER_ENTITIES event; the game fires each stage at its own point while
            // the level renders.
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                    mc.getEntityRenderDispatcher().prepare(camera);
                    // Every client entity except the local player is drawn, whatever the frustum
                    // holds, and all with one fixed packed light value; the game's renderer skips
                    // entities outside the frustum and lights each one from the level.
                    for (Entity e : mc.level.entitiesForRendering()) {
                        if (e != mc.player) mc.getEntityRenderDispatcher().render(e, e.getX() - eye.x, e.getY() - eye.y, e.getZ() - eye.z,
                                e.getYRot(), 1, new PoseStack(), buffers, 0xF000F0);
                    }
                }
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), DeltaTracker.ONE, camera, frustum));
            }
            buffers.endBatch();
        }

        /** As the single-player client receives the server's entities: a copy of each, kept in step, removed when it goes. */
        private void mirror(ClientLevel client) {
            for (Entity e : level.getAllEntities()) {
                Entity copy = mirrors.get(e.getId());
                if (copy == null) {
                    copy = e == caster ? Minecraft.getInstance().player : e.getType().create(client);
                    if (copy == null) continue;
                    if (e != caster) {
                        copy.setId(e.getId());
                        copy.setUUID(e.getUUID());
                        client.addEntity(copy);
                    }
                    mirrors.put(e.getId(), copy);
                }
                // The whole entity data and the exact position are copied onto the client copy
                // every tick; the game's client gets only changed data values through packets and
                // moves its entities by interpolating toward the position the server sent.
                copy.getEntityData().assignValues(e.getEntityData());
                copy.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                copy.setDeltaMovement(e.getDeltaMovement());
            }
            mirrors.keySet().removeIf(id -> {
                Entity e = level.getEntity(id);
                if (e != null && !e.isRemoved()) return false;
                client.removeEntity(id, Entity.RemovalReason.DISCARDED);
                return true;
            });
        }

        private void look() {
            for (Entity e : level.getAllEntities()) seen.putIfAbsent(e.getId(), e);
        }

        public void report() {
            System.out.println("[host] after " + server.getTickCount() + " ticks:");
            for (Entity e : seen.values()) {
                Entity owner = e instanceof Projectile p ? p.getOwner() : null;
                System.out.println("  " + e.getType() + " #" + e.getId() + " at " + e.position()
                        + (owner != null ? " owner " + owner.getType() + " #" + owner.getId() : "")
                        + (e.isRemoved() ? " gone (" + e.getRemovalReason() + ")" : " present"));
            }
            for (LivingEntity e : List.of(caster, target)) {
                System.out.println("  " + e.getType() + " health " + e.getHealth() + "/" + e.getMaxHealth() + ", effects "
                        + e.getActiveEffects().stream().map(i -> (i.getEffect() instanceof Holder.Reference<MobEffect> r
                        ? r.key().location() : i.getEffect() instanceof net.neoforged.neoforge.registries.DeferredHolder<?, ?> d
                        ? d.getId() : i.getEffect().value().getClass().getSimpleName()) + " x"
                        + (i.getAmplifier() + 1) + " " + i.getDuration() + "t").toList());
            }
            IManaCap mana = CapabilityRegistry.getMana(caster);
            System.out.println("  caster mana " + mana.getCurrentMana() + "/" + mana.getMaxMana());
            System.out.println("  damage taken: " + DAMAGE);
            System.out.println("  payloads to client: " + PacketDistributor.delivered().stream().collect(java.util.stream.Collectors
                    .groupingBy(d -> d.payload().getClass().getSimpleName(), java.util.TreeMap::new, java.util.stream.Collectors.counting())));
            if (FMLEnvironment.dist == Dist.CLIENT) System.out.println("  client drew (render type and texture: frames): "
                    + Minecraft.getInstance().renderBuffers().bufferSource().drawn().stream().collect(java.util.stream.Collectors.groupingBy(
                    b -> b.type().toString().replaceAll(":.*", "").replace("RenderType[", "") + " " + b.type().texture().map(Object::toString).orElse("-"),
                    java.util.TreeMap::new, java.util.stream.Collectors.counting())));
            System.out.println("  sessions started " + ExecutionSessions.startedCount() + ", log: " + ExecutionSessions.log().stream()
                    .map(l -> l.name() + (l.reason() == null ? " start" : " " + l.reason())).toList());
            if (!MixinBoot.errors().isEmpty()) System.out.println("  mixin errors: " + MixinBoot.errors());
        }
    }

    /** The command line: options, then spells (a form, then glyphs and augments), separated by "then" or ";". */
    public record Options(int ticks, Path config, List<List<String>> spells, float pitch) {
        static Options parse(String[] args) {
            int ticks = 100;
            float pitch = 0; // degrees the caster looks down (--pitch 60 aims a projectile at the floor ahead)
            Path config = null;
            List<List<String>> spells = new ArrayList<>();
            List<String> spell = new ArrayList<>();
            String[] words = String.join(" ", args).replace(";", " ; ").trim().split("\\s+");
            for (int i = 0; i < words.length; i++) {
                switch (words[i]) {
                    case "", "--server", "--list" -> { }
                    case "--ticks" -> ticks = Integer.parseInt(words[++i]);
                    case "--config" -> config = Path.of(words[++i]);
                    case "--pitch" -> pitch = Float.parseFloat(words[++i]);
                    case "then", ";" -> {
                        if (!spell.isEmpty()) spells.add(spell);
                        spell = new ArrayList<>();
                    }
                    default -> spell.add(words[i]);
                }
            }
            if (!spell.isEmpty()) spells.add(spell);
            return new Options(ticks, config, spells, pitch);
        }
    }
}
