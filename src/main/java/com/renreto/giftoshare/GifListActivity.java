/*
 * Shows a vertical list of GIFs for the category named in the launching intent. The category's
 * array is read from a JSON string stored in the "data" preferences, and the GIF adapter is
 * wrapped so that ad rows are inserted every three items. Banner and interstitial ads are loaded
 * only while the IS_ADS_REMOVED flag in default preferences is false. The interstitial is cleared
 * once shown, reloaded after a dismissal or a failed show, and retried 30 seconds after a failed
 * load. Missing or unreadable category data hides the list and shows the error view instead.
 */
package com.renreto.giftoshare;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdAdapterWrapper;
import unnamed.GifAdapter;

public class GifListActivity extends AppCompatActivity {
    /**
     * Holds a ready interstitial, or null until a load succeeds and again after it shows or fails
     * to show; showInterstitialAd uses null to skip showing.
     */
    public InterstitialAd interstitialAd;
    public View errorView;
    public GifAdapter adapter;
    public SharedPreferences preferences;
    public RecyclerView recyclerView;

    /**
     * Its own callbacks call it again, so one call from onCreate keeps an ad ready for the
     * activity's lifetime.
     */
    public final void loadInterstitialAd() {
        InterstitialAd.load(GifListActivity.this
                , getString(R.string.interstitial_ad_id), Home2Activity.buildAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // The field was already cleared when the ad showed, so only a
                                // fresh load is needed here.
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
                                // Clearing the field here means a later call cannot show the same
                                // ad again before its replacement loads on dismissal.
                                interstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        // Retry loading after 30 seconds
                        CountDownTimer countDownTimer = new CountDownTimer(30000, 10000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // Skips the retry once the activity is destroyed, because the
                                // timer keeps running after that.
                                if (!isDestroyed()) loadInterstitialAd();
                            }
                        };
                        countDownTimer.start();
                    }
                });
    }


    /**
     * The counter lives in default preferences, so it persists across instances of this activity.
     * For example, a stored count of 0 becomes 1 and no ad shows; on the next call the stored 1
     * shows the ad and resets the count to 0. Calls made while no ad is loaded leave the count
     * unchanged.
     */
    public void showInterstitialAd(){
        if (!preferences.getBoolean("IS_ADS_REMOVED", false)) {
            if (interstitialAd != null) {

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GifListActivity.this);

                // Show the ad only on every second call
                if (pref.getInt("count", 0) >= 1) {
                    interstitialAd.show(GifListActivity.this);
                    pref.edit().putInt("count", 0).apply();
                } else {
                    pref.edit().putInt("count", pref.getInt("count", 0)+1).apply();
                }

            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        errorView = findViewById(R.id.error);
        // Any path that doesn't reach the adapter setup swaps the list for the error view.
        if (getIntent().hasExtra("category")) {
            String category = getIntent().getStringExtra("category");
            // For example, "#funny_cats" becomes the title "FUNNY CATS".
            setTitle(category.toUpperCase().replace("#", "").replace("_", " "));
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);

            try {
                SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
                // When nothing is stored, the fallback "{}" has no "data" object, so the has call
                // below throws, and the catch block shows the error view.
                JSONObject root = new JSONObject(sharedPreferences.getString("data", "{}"));

                if (root.optJSONObject("data").has(category)) {
                    JSONArray jsonArray = root.optJSONObject("data").optJSONArray(category);
                    String unitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                    adapter = new GifAdapter(this, jsonArray);
                    AdAdapterWrapper.Builder builder = AdAdapterWrapper.Builder.withAdUnit(unitId, adapter);
                    // Sets the interval of three GIF rows that the wrapper uses to place ad rows.
                    builder.setInterval(3);
                    final AdAdapterWrapper adapterWrapper = builder.build(this);
                    recyclerView.setAdapter(adapterWrapper);
                    recyclerView.scheduleLayoutAnimation();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }

        // showInterstitialAd reads this field, so it must not run before this assignment.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AdView adView = findViewById(R.id.adView);

        if (!preferences.getBoolean("IS_ADS_REMOVED",false)) {
            adView.loadAd(Home2Activity.buildAdRequest());
            loadInterstitialAd();

        } else {
            adView.setVisibility(View.GONE);
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the up arrow enabled in onCreate behave like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
