// Stand-in host/loader that runs the mod: boots the real Mixin and MixinExtras on this class path (as NeoForge's loader would).
package host;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import net.bytebuddy.agent.ByteBuddyAgent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterJava;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinServiceBootstrap;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformer;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Boots Mixin before any target class loads. Call {@link #boot()} first thing (it is idempotent), then load everything
 * else (the mod, the stand-ins) by reflection or from classes not yet loaded.
 * <p>
 * The service is chosen programmatically (system properties {@code mixin.service} / {@code mixin.bootstrapService} and the
 * global property service put into {@code MixinService}), so no META-INF/services file is needed. Classes are handed to
 * Mixin through an Instrumentation transformer (self-attach: run the JVM with
 * {@code -Djdk.attach.allowAttachSelf=true -XX:+EnableDynamicAgentLoading}). The boot then force-loads every mixin target
 * (Mixin's audit), so any failed injection or missing target (method or class) fails the boot. The side comes from the
 * system property {@code host.dist} (CLIENT by default, or DEDICATED_SERVER): on the client the "client" mixins apply too.
 */
public final class MixinBoot {
    public static final String CONFIG = "cataclysm_nouveau.mixins.json";
    private static final List<Throwable> ERRORS = new CopyOnWriteArrayList<>();
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/llamalad7/", "net/bytebuddy/", "org/slf4j/", "org/apache/", "com/google/", "org/junit/",
            "org/opentest4j/", "com/electronwill/", "net/jodah/", "net/neoforged/bus/", "org/checkerframework/", "host/"};
    private static boolean booted;
    private static RuntimeException failure;
    private static Instrumentation instrumentation;

    private MixinBoot() {
    }

    /** Boots once; a later call rethrows the first boot's failure. */
    public static synchronized void boot() {
        if (failure != null) throw failure;
        if (booted) return;
        try {
            start();
            booted = true;
        } catch (RuntimeException | Error e) {
            failure = e instanceof RuntimeException r ? r : new IllegalStateException("Mixin boot failed: " + e, e);
            throw failure;
        } catch (Exception e) {
            failure = new IllegalStateException("Mixin boot failed: " + e, e);
            throw failure;
        }
    }

    public static boolean isClient() {
        return !"DEDICATED_SERVER".equalsIgnoreCase(System.getProperty("host.dist", "CLIENT"));
    }

    /** Errors Mixin raised while transforming classes (the JVM itself ignores a transformer's exceptions). */
    public static List<Throwable> errors() {
        return List.copyOf(ERRORS);
    }

    private static void start() throws Exception {
        // The event bus logs through log4j-api; without log4j-core, use its simple logger (quietly).
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory",
                "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        System.setProperty("mixin.service", Service.class.getName());
        System.setProperty("mixin.bootstrapService", Bootstrap.class.getName());
        // A mixin whose target class is missing is an error, not a warning.
        if (System.getProperty("mixin.debug.strict.targets") == null) System.setProperty("mixin.debug.strict.targets", "true");
        Method instance = MixinService.class.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        Field properties = MixinService.class.getDeclaredField("propertyService");
        properties.setAccessible(true);
        properties.set(instance.invoke(null), new Properties());

        instrumentation = ByteBuddyAgent.install();
        MixinBootstrap.init();
        MixinEnvironment.Side side = isClient() ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER;
        for (MixinEnvironment.Phase phase : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT,
                MixinEnvironment.Phase.DEFAULT)) {
            MixinEnvironment.getEnvironment(phase).setSide(side);
        }
        Mixins.addConfiguration(CONFIG);
        IMixinTransformer transformer = ((Service) MixinService.getService()).transformer();
        MixinExtrasBootstrap.init();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        // Select and prepare the configs now (Mixin does it on the first class it sees), so config errors surface here.
        transformer.transformClassBytes(Probe.class.getName(), Probe.class.getName(), bytes(Probe.class.getName()));
        instrumentation.addTransformer(new Transformer(transformer));
        // Force-load every target so that each injection is applied (and checked) now.
        MixinEnvironment.getCurrentEnvironment().audit();
        if (!ERRORS.isEmpty()) {
            IllegalStateException e = new IllegalStateException("Mixin boot failed: " + ERRORS.size() + " error(s), first: "
                    + ERRORS.get(0), ERRORS.get(0));
            ERRORS.stream().skip(1).forEach(e::addSuppressed);
            throw e;
        }
    }

    private static ClassLoader loader() {
        return MixinBoot.class.getClassLoader();
    }

    private static byte[] bytes(String name) throws IOException, ClassNotFoundException {
        try (InputStream in = loader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        }
    }

    /** An empty class used to make Mixin select its configs during the boot. */
    static final class Probe {
    }

    /** Hands each class loaded after the boot to Mixin's transformer. */
    private record Transformer(IMixinTransformer mixin) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain,
                                byte[] bytes) {
            if (loader == null || internalName == null || redefined != null) return null;
            for (String prefix : SKIP) {
                if (internalName.startsWith(prefix)) return null;
            }
            String name = internalName.replace('/', '.');
            try {
                byte[] out = mixin.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                ERRORS.add(t);
                System.err.println("[host] Mixin failed on " + name + ": " + t);
                t.printStackTrace();
                return null;
            }
        }
    }

    /** The Mixin service for a flat class path: class bytes are read from the class path resources. */
    public static final class Service extends MixinServiceAbstract
            implements IClassProvider, IClassBytecodeProvider, IClassTracker, ITransformerProvider {
        private IMixinTransformer transformer;

        synchronized IMixinTransformer transformer() {
            if (transformer == null) transformer = getInternal(IMixinTransformerFactory.class).createTransformer();
            return transformer;
        }

        @Override
        public String getName() {
            return "host class path";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return this;
        }

        @Override
        public IClassTracker getClassTracker() {
            return this;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            // This stub keeps no audit trail and returns null, whereas Mixin's ModLauncher service
            // hands back ModLauncher's audit trail, which records which mixins changed each class.
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of();
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return loader().getResourceAsStream(name);
        }

        @Override
        public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() {
            return MixinEnvironment.CompatibilityLevel.JAVA_21;
        }

        @Override
        protected ILogger createLogger(String name) {
            // Warnings and errors only: the audit logs every target it loads at INFO.
            java.util.logging.Logger.getLogger(name).setLevel(java.util.logging.Level.WARNING);
            return new LoggerAdapterJava(name);
        }

        @Override
        @Deprecated
        public URL[] getClassPath() {
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            return Class.forName(name, true, loader());
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, loader());
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, loader());
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        /**
         * The runTransformers argument is ignored here: the node is always parsed from the raw
         * class-path bytes. Mixin's ModLauncher service instead runs the loader's other
         * transformers over the class when this flag is true.
         */
        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
                throws ClassNotFoundException, IOException {
            ClassNode node = new ClassNode();
            new ClassReader(bytes(name)).accept(node, readerFlags);
            return node;
        }

        @Override
        public void registerInvalidClass(String className) {
        }

        @Override
        public boolean isClassLoaded(String className) {
            for (Class<?> c : instrumentation.getAllLoadedClasses()) {
                if (c.getName().equals(className)) return true;
            }
            return false;
        }

        @Override
        public String getClassRestrictions(String className) {
            return "";
        }

        /**
         * No other transformers are ever reported (an empty list), because on this flat class path
         * only Mixin's own transformer is installed, through Instrumentation.
         */
        @Override
        public Collection<ITransformer> getTransformers() {
            return List.of();
        }

        @Override
        public Collection<ITransformer> getDelegatedTransformers() {
            return List.of();
        }

        @Override
        public void addTransformerExclusion(String name) {
        }
    }

    public static final class Bootstrap implements IMixinServiceBootstrap {
        @Override
        public String getName() {
            return "host";
        }

        @Override
        public String getServiceClassName() {
            return Service.class.getName();
        }

        @Override
        public void bootstrap() {
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) values.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(((Key) key).name());
            return value == null ? defaultValue : value.toString();
        }
    }
}
