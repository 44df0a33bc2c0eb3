package com.renreto.giftoshare;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Each test runs against the servers' stand-in on the sample folder, with no favourites. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Relative to the directory the tests run in.
     */
    public static final String SAMPLE = "stubs/server/sample";
    public AppServer server;

    @Before
    public void startServer() throws Exception {
        // Network requests during the test are answered from the sample folder.
        server = new AppServer(Paths.get(SAMPLE)).useAsProxy();
        // The favourites list is static and would otherwise carry over from earlier tests.
        Home2Activity.sharedNames = new ArrayList<>();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Reset so the next test starts with a fresh Glide.
        Glide.tearDown();
        // FileProvider keeps each authority's roots for the process; every test has new directories
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A file of the sample folder. */
    public static byte[] sample(String path) throws Exception {
        return Files.readAllBytes(Paths.get(SAMPLE, path));
    }

    /** Stores the sample catalogue where MainActivity puts the fetched one. */
    public static void storeCatalogue() throws Exception {
        // The file keeps its categories under "data", as Home2Activity expects.
        String json = new String(sample("cdn.example/gif_share/data.json"));
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("data", json).commit();
    }

    /** Installs an app with a launcher activity. */
    public static void installLaunchable(String pkg) {
        // The activity class name is the package name plus ".Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper until a condition holds: network answers and Glide loads come from other threads. */
    public static void until(BooleanSupplier condition) {
        // Gives up after 15 s.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs the main-thread callbacks that other threads have posted so far. The 5 ms sleep
            // gives those threads time to post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
