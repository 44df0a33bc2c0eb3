/*
 * Waits on two conditions in turn: first MainActivity finishing, then the home screen's more-apps
 * section becoming visible. Only then does it close the drawer and draw the decor view, so the
 * picture shows a filled home screen. The server is stopped in the finally block even when a step
 * fails. Native graphics mode makes the drawing produce real pixels, and the qualifiers fix the
 * screen at 360 by 640 dp at xxhdpi, which is 1080 by 1920 pixels at three pixels per dp.
 */
package com.renreto.giftoshare;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import appserver.AppServer;

/**
 * The start (not part of the test run): mvn -B test -Dtest=Start
 * Starts the servers' stand-in on the sample folder, launches MainActivity, follows it to the home
 * screen, prints the categories it shows and saves its picture as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(Paths.get("stubs/server/sample")).useAsProxy();
        System.out.println("server stand-in on 127.0.0.1:" + server.port());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTestBase.until(main::isFinishing);
            Intent next = shadowOf(main).getNextStartedActivity();
            Home2Activity home = Robolectric.buildActivity(Home2Activity.class, next).setup().get();
            // The drawer opens on the first load, so it is closed with false for no animation,
            // which shuts it at once and leaves the home screen in view.
            AppTestBase.until(() -> home.findViewById(R.id.moreAppsLayout).getVisibility() == View.VISIBLE);
            ((DrawerLayout) home.findViewById(R.id.drawer)).closeDrawer(GravityCompat.START, false);

            ListView categories = home.findViewById(R.id.categories);
            for (int i = 0; i < categories.getAdapter().getCount(); i++) {
                System.out.println("category: " + categories.getAdapter().getItem(i));
            }
            View screen = home.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; writing it needs the target folder
            // to exist already.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("home screen saved as target/home.png");
        } finally {
            server.stop();
        }
    }
}
