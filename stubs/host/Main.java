// Stand-in host/loader that runs the mod: the command-line entry point; boots Mixin, then hands over to host.Host.
package host;

import java.lang.reflect.InvocationTargetException;

/**
 * {@code java -Djdk.attach.allowAttachSelf=true -XX:+EnableDynamicAgentLoading -cp ... host.Main [--server] [--ticks N]
 * [--config DIR] FORM GLYPH_OR_AUGMENT... [then|; FORM ...]}, e.g. {@code touch cataclysm_nouveau:glyph_void_rune amplify}.
 * This class names nothing but MixinBoot, so no mixin target is loaded before the boot; host.Host is loaded afterwards.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Throwable {
        for (String arg : args) {
            if (arg.equals("--server")) System.setProperty("host.dist", "DEDICATED_SERVER");
        }
        MixinBoot.boot();
        try {
            Class.forName("host.Host").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
