/*
 * Builds the home screen and checks its drawer's more-apps list. The list is fetched from the
 * server and saved under "more", and the drawer opens on the first load only. An item launches an
 * installed app or else opens its market page, and the list is refilled from the saved copy when
 * the server's list is empty.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.GridView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renreto.giftoshare.view.CustomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

public class DrawerTest extends AppTestBase {
    /**
     * Set by loadedDrawer and read by drawerOpen and the started-intent checks, so loadedDrawer
     * must run first; each call replaces it with a new activity.
     */
    Home2Activity home;

    CustomNavigationView loadedDrawer() {
        home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        CustomNavigationView nav = home.findViewById(R.id.nav);
        // Returns once nav.adapter is set, so callers can read the list straight away.
        until(() -> nav.adapter != null);
        return nav;
    }

    /** Lets the drawer settle: Robolectric draws no frames, and drawing is what moves a drawer. */
    boolean drawerOpen() {
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // 100 steps of 16 ms move the main looper clock on by 1.6 seconds, with computeScroll
        // called after each step.
        for (int frame = 0; frame < 100; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void moreAppsListIsLoadedCachedAndOpensEachApp() throws Exception {
        CustomNavigationView nav = loadedDrawer();
        assertEquals(2, nav.adapter.getCount());
        assertEquals("com.example.stickers", nav.adapter.getItem(0).optString("pkg"));
        assertEquals("com.example.memes", nav.adapter.getItem(1).optString("pkg"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getString("more", "").contains("com.example.memes"));
        assertTrue("opened on the first load", drawerOpen());

        nav.findViewById(R.id.twitter).performClick();
        assertFalse(drawerOpen());
        assertEquals("https://twitter.com/ExampleStudio", shadowOf(home).getNextStartedActivity().getDataString());

        installLaunchable("com.example.memes");
        GridView grid = nav.findViewById(R.id.grid);
        // Item 1 belongs to the package just made launchable, so its app starts; item 0 opens its
        // market details link instead.
        shadowOf(grid).performItemClick(1);
        assertEquals("com.example.memes", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(grid).performItemClick(0);
        assertEquals("market://details?id=com.example.stickers", shadowOf(home).getNextStartedActivity().getDataString());

        loadedDrawer();
        assertFalse("opened on the first load only", drawerOpen());

        // This server's folder holds an empty adlist.php, so the fetched list is empty and the
        // package still found at item 1 can only come from the copy saved under "more".
        Path empty = Files.createTempDirectory("empty");
        Files.createDirectories(empty.resolve("apps.example"));
        Files.write(empty.resolve("apps.example/adlist.php"), new byte[0]);
        server.stop();
        server = new AppServer(empty).useAsProxy();
        CustomNavigationView cached = loadedDrawer();
        assertEquals("com.example.memes", cached.adapter.getItem(1).optString("pkg"));
    }
}
