/*
 * Builds the home screen from the catalogue JSON kept in the private "data" preferences. Each
 * top-level key of its "data" object becomes a tappable category that opens GifListActivity, and
 * search joins the GIF arrays of all categories into one array for SearchActivity. The static
 * sharedNames list feeds the favourites RecyclerView, rebuilt on each resume. Unless the default
 * preferences set IS_ADS_REMOVED, onCreate loads a banner and an interstitial; the interstitial is
 * cleared once shown, reloaded after a dismissal or failed show, and shown by
 * maybeShowInterstitial on alternate calls through a persisted counter.
 */
package com.renreto.giftoshare;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.renreto.giftoshare.view.CustomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppUtils;
import unnamed.GifAdapter;

/** The home screen: the catalogue's categories, the favourites, search and the drawer. */
public class Home2Activity extends AppCompatActivity {
    /**
     * Static favourite names: GifAdapter picks each row's like icon by membership here, and
     * refreshFavourites lists them.
     */
    public static ArrayList<String> sharedNames = new ArrayList<>();

    /**
     * Raw catalogue keys in iteration order, kept parallel to the displayed titles so a list
     * position maps back to its key.
     */
    public final ArrayList<String> categories = new ArrayList<>();
    /**
     * Stays an empty object when nothing is stored or the JSON is malformed, so the screen then
     * shows no categories.
     */
    public JSONObject catalogue;
    /**
     * Null until an ad loads and again once it is shown or fails to show, which is why callers
     * check it first.
     */
    public InterstitialAd interstitialAd;
    public SharedPreferences preferences;
    public RecyclerView favourites;

    /**
     * One plain request, used for both the banner and the interstitial.
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AppUtils.loadFavourites(this);
        try {
            // The default "{}" has no "data" key, so getJSONObject throws and the catch below
            // leaves an empty catalogue.
            catalogue = new JSONObject(getSharedPreferences("data", MODE_PRIVATE).getString("data", "{}")).getJSONObject("data");
        } catch (Exception e) {
            catalogue = new JSONObject();
        }
        ArrayList<String> titles = new ArrayList<>();
        for (Iterator<String> keys = catalogue.keys(); keys.hasNext(); ) {
            String category = keys.next();
            categories.add(category);
            // Display form only, for example "#funny_cats" becomes "FUNNY CATS"; the unchanged key
            // is what gets passed on.
            titles.add(category.toUpperCase().replace("#", "").replace("_", " "));
        }
        ListView list = findViewById(R.id.categories);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because categories and titles were filled in the same order.
                startActivity(new Intent(Home2Activity.this, GifListActivity.class).putExtra("category", categories.get(position)));
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        favourites = findViewById(R.id.favourites);
        favourites.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ((CustomNavigationView) findViewById(R.id.nav)).loadMoreApps(findViewById(R.id.drawer));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AdView adView = findViewById(R.id.adView);
        // One flag turns off both the banner and the interstitial, and the banner is hidden
        // instead of left empty.
        if (!preferences.getBoolean("IS_ADS_REMOVED", false)) {
            adView.loadAd(buildAdRequest());
            loadInterstitialAd();
        } else {
            adView.setVisibility(View.GONE);
        }
        AppUtils.fetchFirebaseToken(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on every return to the screen, so favourites changed elsewhere
        // appear without a restart.
        refreshFavourites();
    }

    /** Search runs over every GIF of the catalogue. */
    public void openSearch() {
        JSONArray all = new JSONArray();
        for (String category : categories) {
            JSONArray gifs = catalogue.optJSONArray(category);
            // optJSONArray returns null for a missing or non-array value, and the null check skips
            // that category.
            for (int i = 0; gifs != null && i < gifs.length(); i++) {
                all.put(gifs.opt(i));
            }
        }
        // The array is assigned before the activity starts, so it is already in place when
        // SearchActivity is created.
        SearchActivity.gifs = all;
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void refreshFavourites() {
        // A new adapter is built from the current list on each call instead of updating the old
        // one.
        favourites.setAdapter(new GifAdapter(this, new JSONArray(sharedNames)));
    }

    public final void loadInterstitialAd() {
        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                // Stored right away so maybeShowInterstitial can show it; the callbacks below keep
                // the field and the loaded ad in step.
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // No reset is needed here, because the show callback already set the field
                        // to null.
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Cleared when shown so the same ad can't be shown twice; a new one loads
                        // only after dismissal.
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    /** Shows the interstitial on every second call while one is loaded, as the other screens do. */
    public void maybeShowInterstitial() {
        if (!preferences.getBoolean("IS_ADS_REMOVED", false) && interstitialAd != null) {
            // Trace: with count 0 the call only stores 1; the next call sees 1, shows and resets
            // to 0. With no ad loaded or ads removed the count is left unchanged.
            if (preferences.getInt("count", 0) >= 1) {
                interstitialAd.show(this);
                preferences.edit().putInt("count", 0).apply();
            } else {
                preferences.edit().putInt("count", preferences.getInt("count", 0) + 1).apply();
            }
        }
    }
}
