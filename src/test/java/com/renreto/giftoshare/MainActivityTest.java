/*
 * Checks that the application is a ShareApp and that MainActivity, launched with HTTP sent to a
 * local proxy address, still finishes and starts Home2Activity.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndOpensTheHomeScreenWithoutNetwork() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShareApp);
        // These JVM-wide properties are read by Java's standard URL connections; the finally block
        // clears them so other tests in the same JVM are not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTestBase.until(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Home2Activity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
