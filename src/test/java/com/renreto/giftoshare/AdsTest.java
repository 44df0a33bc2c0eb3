/*
 * Robolectric tests for advertising on the GIF list, search and home screens. One test checks that
 * each screen loads a banner and an interstitial, and that neither happens once the ads-removed
 * preference is set. The other drives the list screen's share button and
 * Home2Activity.maybeShowInterstitial, counting shows through InterstitialAd.shownCount to check
 * the every-second-call rule, that calls made while no ad is loaded change nothing, and that a new
 * ad arrives after the looper runs.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renreto.giftoshare.util.MyViewHolder;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class AdsTest extends AppTestBase {
    static Activity[] screens() {
        // SearchActivity is given an empty array before it is built, and the list screen gets a
        // category key from the stored sample catalogue.
        SearchActivity.gifs = new JSONArray();
        Intent list = new Intent(app(), GifListActivity.class).putExtra("category", "#dogs");
        Activity[] screens = {
                Robolectric.buildActivity(GifListActivity.class, list).setup().get(),
                Robolectric.buildActivity(SearchActivity.class).setup().get(),
                Robolectric.buildActivity(Home2Activity.class).setup().get()};
        // Runs pending main-thread tasks, so ad load callbacks have filled the interstitial fields
        // before the screens are returned.
        ShadowLooper.idleMainLooper();
        return screens;
    }

    static InterstitialAd interstitial(Activity screen) {
        // Each screen class keeps its own interstitialAd field, so this picks the field by the
        // screen's type.
        return screen instanceof GifListActivity ? ((GifListActivity) screen).interstitialAd
                : screen instanceof SearchActivity ? ((SearchActivity) screen).interstitialAd : ((Home2Activity) screen).interstitialAd;
    }

    @Test
    public void everyScreenLoadsBannerAndInterstitialUnlessAdsAreRemoved() throws Exception {
        // The catalogue must be stored before the screens are built, because the screens read it
        // in onCreate.
        storeCatalogue();
        for (Activity screen : screens()) {
            TextView banner = screen.findViewById(R.id.adView);
            assertEquals("Ad", banner.getText().toString());
            assertNotNull(interstitial(screen));
        }
        // commit writes synchronously, so the rebuilt screens see the flag when they are created.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("IS_ADS_REMOVED", true).commit();
        for (Activity screen : screens()) {
            assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
            assertNull(interstitial(screen));
        }
    }

    @Test
    public void interstitialShowsEverySecondShareAndIsReloadedAfterDismissal() throws Exception {
        storeCatalogue();
        Activity[] screens = screens();
        GifListActivity list = (GifListActivity) screens[0];
        Home2Activity home = (Home2Activity) screens[2];
        // One share action per screen: tapping the first list row's share button, and calling the
        // home screen's method directly.
        Runnable[] shares = {() -> ((MyViewHolder) list.recyclerView.getChildAt(0)).shareButton.performClick(), home::maybeShowInterstitial};
        Activity[] owners = {list, home};
        // Trace per screen: call 1 counts, call 2 shows; the ad field is then null, so calls 3 and
        // 4 neither show nor count; once the looper runs a new ad is loaded, and since the counter
        // was reset by the show, call 5 counts and call 6 shows, giving shown plus 2.
        for (int i = 0; i < 2; i++) {
            int shown = InterstitialAd.shownCount;
            shares[i].run();
            assertEquals(shown, InterstitialAd.shownCount);
            shares[i].run();
            assertEquals(shown + 1, InterstitialAd.shownCount);
            assertNull(interstitial(owners[i]));
            shares[i].run();
            shares[i].run();
            assertEquals("no ad loaded: no show, no count", shown + 1, InterstitialAd.shownCount);
            ShadowLooper.idleMainLooper();
            assertNotNull(interstitial(owners[i]));
            shares[i].run();
            assertEquals(shown + 1, InterstitialAd.shownCount);
            shares[i].run();
            assertEquals(shown + 2, InterstitialAd.shownCount);
        }
    }
}
