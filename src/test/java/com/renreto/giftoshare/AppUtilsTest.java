/*
 * Robolectric tests for AppUtils on shadowed system services: the country lookup order of SIM,
 * then network, then locale; the app version string; package checks and launching; and the
 * network-gated actions of sharing text, opening a store listing and showing the portfolio in a
 * WebView dialog, including the fallback when no store app resolves and the toast shown when no
 * connection is active.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;


import unnamed.AppUtils;

public class AppUtilsTest extends AppTestBase {
    @Test
    public void countryComesFromSimThenNetworkThenLocale() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimCountryIso("de");
        phone.setNetworkCountryIso("fr");
        // Both ISO codes are set, so the SIM value wins and comes back in upper case.
        assertEquals("DE", AppUtils.getCountry(app()));
        phone.setSimCountryIso("");
        // An empty SIM code falls through to the network code.
        assertEquals("FR", AppUtils.getCountry(app()));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // With a CDMA phone the network code is no longer used, and the locale's country is
        // expected instead.
        assertEquals(app().getResources().getConfiguration().locale.getCountry(), AppUtils.getCountry(app()));
    }

    @Test
    public void versionAndInstalledApps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo self = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        // The expected version joins versionName and versionCode with a dot, for example "1.0" and
        // 1 give "1.0.1".
        assertEquals(self.versionName + "." + self.versionCode, AppUtils.getAppVersion(activity));
        assertFalse(AppUtils.isPackageInstalled("com.example.memes", app()));
        // launchApp reports false when the package has no launcher activity, and true once
        // installLaunchable has added one.
        assertFalse(AppUtils.launchApp(activity, "com.example.memes"));
        installLaunchable("com.example.memes");
        assertTrue(AppUtils.isPackageInstalled("com.example.memes", app()));
        assertTrue(AppUtils.launchApp(activity, "com.example.memes"));
        assertEquals("com.example.memes", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void networkActionsNeedAConnection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default shadow connectivity counts as connected, so the three actions below start
        // activities or show the dialog.
        assertTrue(AppUtils.isNetworkAvailable(app()));
        AppUtils.shareText(activity, "Look at this");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Look at this", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        AppUtils.openStoreListing(activity, "com.example.memes");
        assertEquals(Uri.parse("market://details?id=com.example.memes"), shadowOf(activity).getNextStartedActivity().getData());
        AppUtils.showPortfolio(activity);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("https://apps.example/portfolio/", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // After this, starting an intent that no activity resolves throws, so the store intent
        // fails and the code must fall back.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.memes"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web form of the listing, which the fallback is expected to
        // start.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        AppUtils.openStoreListing(activity, "com.example.memes");
        assertEquals("no store app: the web page", web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        WebView portfolio = (WebView) content.getChildAt(0);
        // The portfolio WebView's client is expected to turn a store link into the same web
        // listing and load it in place.
        shadowOf(portfolio).getWebViewClient().shouldOverrideUrlLoading(portfolio, "market://details?id=com.example.memes");
        assertEquals(web.getDataString(), shadowOf(portfolio).getLastLoadedUrl());

        // A network that is still connecting counts as unavailable.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(AppUtils.isNetworkAvailable(app()));
        AppUtils.shareText(activity, "Look at this");
        AppUtils.openStoreListing(activity, "com.example.memes");
        AppUtils.showPortfolio(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Each of the three actions shows the same toast and starts nothing.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please enable your data connection.", ShadowToast.getTextOfLatestToast());
        // No active network at all is also treated as unavailable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(app()));
    }
}
