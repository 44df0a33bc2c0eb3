/*
 * Shows a searchable list of GIFs taken from the static gifs array, filters it by keywords and
 * hashtags when the user submits a query, and records each query as a recent suggestion. onCreate
 * builds the list, search box and ads, then replays the launching intent through onNewIntent, so a
 * search intent takes the same path as typed text. onQueryTextSubmit passes the query to
 * GifAdapter's filter, which builds a matching JSONArray off the main thread and swaps it into
 * visibleItems. Banner and interstitial ads load only while the IS_ADS_REMOVED preference is
 * false, and a failed interstitial load is retried after a timer.
 */
package com.renreto.giftoshare;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.renreto.giftoshare.provider.RecentSearchProvider;
import com.renreto.giftoshare.util.MyViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    public static final String GIF_BASE_URL = "http://cdn.example/gif_share/";

    /**
     * Read once, when onCreate builds the adapter, which keeps this array as its unfiltered
     * source, so it has to be filled before this activity starts.
     */
    public static JSONArray gifs;
    public RecyclerView recyclerView;
    public GifAdapter adapter;
    public SearchView searchView;
    public InterstitialAd interstitialAd;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter's constructor starts an empty-string filter, so the full list appears once
        // that filter publishes.
        adapter = new GifAdapter(gifs);
        recyclerView.setAdapter(adapter);
        searchView = findViewById(R.id.searchView);
        tintSearchView(searchView);
        searchView.setOnQueryTextListener(this);
        setupSuggestions();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AdView adView = findViewById(R.id.adView);
        // When ads are removed, the banner is set to GONE so it takes no layout space, and no
        // interstitial is loaded, which leaves interstitialAd null; showInterstitialAd checks the
        // same preference again.
        if (!prefs.getBoolean("IS_ADS_REMOVED", false)) {
            AdRequest adRequest = Home2Activity.buildAdRequest();
            adView.loadAd(adRequest);
            loadInterstitialAd();
        } else {
            adView.setVisibility(View.GONE);
        }
        // Runs last so that the views, adapter and prefs already exist; an ACTION_SEARCH launch
        // intent is then searched exactly like one delivered later.
        onNewIntent(getIntent());
    }

    /**
     * Turns the query text and the search, close and magnifier icons white; SRC_ATOP paints the
     * color over each icon's opaque pixels and keeps its transparent ones.
     */
    public final void tintSearchView(SearchView searchView) {
        int color = Color.WHITE;
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(Color.WHITE);
        ((ImageView) searchView.findViewById(R.id.search_button)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) searchView.findViewById(R.id.search_mag_icon)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Requests one interstitial and stores it in interstitialAd only after it has loaded; the
     * content callback then chains the next load, so a fresh ad is being fetched after each
     * display or display failure.
     */
    public final void loadInterstitialAd() {
        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), Home2Activity.buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // interstitialAd was already cleared in onAdShowedFullScreenContent, so
                        // this only starts the replacement load.
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Drops the ad that could not be shown, so showInterstitialAd will not try
                        // it again, and then loads another.
                        interstitialAd = null;
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // An interstitial is shown only once, so the reference is cleared as soon
                        // as it appears.
                        interstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Retry loading after 30 seconds
                new CountDownTimer(30000, 10000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        // Skipped if the activity has been destroyed, so a timer that outlives the
                        // screen does not start a load for it.
                        if (!isDestroyed()) loadInterstitialAd();
                    }
                }.start();
            }
        });
    }

    /**
     * Shows a loaded interstitial on every second eligible call, using the "count" preference as
     * the counter. With count 0, a call only raises it to 1; the next call finds 1, shows the ad
     * and resets the count to 0. Calls made while no ad is loaded, or while ads are removed, leave
     * the counter unchanged.
     */
    public void showInterstitialAd() {
        if (!prefs.getBoolean("IS_ADS_REMOVED", false)) {
            if (interstitialAd != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                if (preferences.getInt("count", 0) >= 1) {
                    interstitialAd.show(this);
                    preferences.edit().putInt("count", 0).apply();
                } else {
                    preferences.edit().putInt("count", preferences.getInt("count", 0) + 1).apply();
                }
            }
        }
    }

    /**
     * Connects the SearchView to this activity's searchable configuration so it can offer
     * recent-query suggestions, and makes a picked suggestion submit its text.
     */
    public final void setupSuggestions() {
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                findViewById(R.id.searchView);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                return true;
            }

            @Override
            public boolean onSuggestionClick(int i) {
                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(i);

                // Search query to be use when the suggestion is pressed.
                String query = cursor.getString(2);

                // Passing true fires onQueryTextSubmit, which filters the list and saves the query
                // again; returning false lets SearchView also carry out its default suggestion
                // action.
                searchView.setQuery(query, true);
                return false;
            }
        });
    }

    /**
     * Handles search intents: the query comes from the "query" extra, which is the key
     * SearchManager.QUERY names. Other actions are ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra("query");
                onQueryTextSubmit(query);
                // Passing false puts the text in the box without a second submit, because
                // onQueryTextSubmit has already run; focus then moves from the box to the list.
                searchView.setQuery(query, false);
                searchView.clearFocus();
                recyclerView.requestFocus();
            }
        }
    }

    /**
     * Returns true without inflating any items, so the toolbar adds no menu entries of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false leaves typing to SearchView's default handling; the list changes only on
        // submit.
        return false;
    }

    /**
     * Starts an asynchronous filter, saves the query to RecentSearchProvider and refreshes the
     * suggestion source. The mode argument has to match the provider's own setup. Returning true
     * tells SearchView the submit has been handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        adapter.getFilter().filter(query);
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, RecentSearchProvider.AUTHORITY, 3);
        suggestions.saveRecentQuery(query, null);
        setupSuggestions();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow act like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Backs the list with two JSONArrays: items, the full set, and visibleItems, which holds what
     * the last filter published and is what binding and counting read. Each row is a MyViewHolder
     * view wrapped in an ItemHolder.
     */
    public class GifAdapter extends RecyclerView.Adapter implements Filterable {
        /**
         * Background colors from the movie_serial_bg array, chosen by position modulo the array's
         * length.
         */
        public final String[] colors;
        public JSONArray items;
        public JSONArray visibleItems;
        public GifFilter filterInstance;

        public GifAdapter(JSONArray arrayList) {
            this.items = arrayList;
            // The filter publishes on the main thread after this constructor returns, so colors is
            // set by then; until it publishes, visibleItems is null and getItemCount reports 0.
            getFilter().filter("");
            colors = getApplicationContext().getResources().getStringArray(R.array.movie_serial_bg);
        }

        @Override
        public int getItemViewType(int position) {
            // isPlaceholder returns false for every position, so every row has view type 1.
            return isPlaceholder(position) ? 0 : 1;
        }

        public final boolean isPlaceholder(int position) {
            return false;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 0 would produce null, but it never occurs because no position is a
            // placeholder.
            RecyclerView.ViewHolder holder = null;
            if (viewType != 0) {
                // The row view itself is the MyViewHolder, built with this adapter; ItemHolder
                // only wraps it for RecyclerView.
                holder = new ItemHolder(new MyViewHolder(SearchActivity.this, GifAdapter.this));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 0) {
                return;
            }
            // An entry is either an object whose "img" field names the file or a plain name
            // string; in both cases the name is appended to GIF_BASE_URL.
            MyViewHolder myViewHolder = (MyViewHolder) holder.itemView;
            Object obj = visibleItems.opt(position);
            String url;
            if (obj instanceof JSONObject) {
                JSONObject json = (JSONObject) obj;
                url = json.optString("img");
            } else {
                url = (String) obj;
            }
            // Every visibility is reset on each bind because a recycled row keeps the state of the
            // item it showed before.
            myViewHolder.showMore.setVisibility(View.GONE);
            myViewHolder.gifLayout.setVisibility(View.VISIBLE);
            myViewHolder.optionLayout.setVisibility(View.VISIBLE);
            myViewHolder.gifIcon.setVisibility(View.GONE);
            myViewHolder.loading.setVisibility(View.VISIBLE);
            myViewHolder.image.setUrl(GIF_BASE_URL + url, myViewHolder.imageListener);
            myViewHolder.gifIcon.setOnClickListener(myViewHolder.downloadClickListener);
            myViewHolder.image.setOnClickListener(myViewHolder.downloadClickListener);
            // Favorite state is looked up by the bare file name, not by the full URL.
            if (Home2Activity.sharedNames.contains(url)) {
                myViewHolder.likeButton.setImageResource(R.drawable.fav);
            } else {
                myViewHolder.likeButton.setImageResource(R.drawable.unfav);
            }
            myViewHolder.likeButton.setOnClickListener(myViewHolder.favoriteClickListener);
            // For example, with five colors, row 7 gets colors[2]; each entry must be a color
            // string that parseColor accepts.
            myViewHolder.optionLayout.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
            // Keeps the bound position on the row view; it is updated on every rebind.
            myViewHolder.position = position;
        }

        @Override
        public int getItemCount() {
            return visibleItems == null ? 0 : visibleItems.length();
        }

        /**
         * Returns the full GIF URL for a visible position, or null for a negative index or one
         * past the end, where opt yields null.
         */
        public String getImageUrl(int i) {
            if (i >= 0) {
                Object obj = visibleItems.opt(i);
                if (obj != null) {
                    String url = null;
                    if (obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        url = json.optString("img");
                    } else {
                        url = (String) obj;
                    }
                    return GIF_BASE_URL + url;
                }
            }
            return null;
        }

        @Override
        public Filter getFilter() {
            // Created once and reused, so every query goes through the same Filter instance.
            if (filterInstance == null) {
                filterInstance = new GifFilter();
            }
            return filterInstance;
        }

        public class GifFilter extends Filter {

            /**
             * Runs on a worker thread. A null or empty constraint passes the whole items array
             * through unchanged. Otherwise only object entries are kept, and only if their
             * keywords or hashtag contain the lowercased text, or their hashtag contains the
             * trimmed text with spaces turned into underscores. For "Happy Birthday" the tests use
             * "happy birthday" and "happy_birthday", so the hashtag "happy_birthday" matches.
             * Plain string entries never survive a non-empty query.
             */
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    constraint = constraint.toString().toLowerCase();
                    String query = constraint.toString().toLowerCase().trim().replaceAll(" ", "_");
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < items.length(); i++) {
                        Object obj = items.opt(i);
                        if (obj instanceof JSONObject) {
                            JSONObject json = (JSONObject) obj;
                            if (json.optString("keywords").toLowerCase().contains(constraint) ||
                                    json.optString("hashtag").toLowerCase().contains(constraint) ||
                                    json.optString("hashtag").toLowerCase().contains(query)) {
                                array.put(json);
                            }
                        }
                    }
                    results.count = array.length();
                    results.values = array;
                } else {
                    results.count = items.length();
                    results.values = items;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values == null) {
                    visibleItems = null;
                } else {
                    visibleItems = (JSONArray) results.values;
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Plain holder around the MyViewHolder row view.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            public ItemHolder(View itemView) {
                super(itemView);
            }

        }
    }
}
