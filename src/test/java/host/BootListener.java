/*
 * Boots Mixin inside the JUnit Platform launcher, when its session opens.
 */
package host;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Boots Mixin when the test run opens, before any test class can load a mixin target. */
public class BootListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Runs once per launcher session, so Mixin is booted once for the whole test run rather
        // than once per class.
        MixinBoot.boot();
    }
}
