/*
 * Runs searches in SearchActivity over the five catalogue GIFs, both by submitting queries and
 * through an ACTION_SEARCH intent. It checks which GIFs stay visible and that submitted queries
 * come back as recent-search suggestions.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.renreto.giftoshare.provider.RecentSearchProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTestBase {
    @Before
    public void allGifs() throws Exception {
        storeCatalogue();
        // Each test starts with a stored catalogue and a home screen that has opened search, so
        // the SearchActivity built next has GIFs to filter.
        Robolectric.buildActivity(Home2Activity.class).setup().get().openSearch();
    }

    static String names(SearchActivity activity) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            // Joins the img value of each visible item with single spaces, for example
            // "hello_1.gif party_1.gif", giving an empty string when nothing is visible.
            names.append(activity.adapter.visibleItems.optJSONObject(i).optString("img")).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void submittedQueryFiltersByKeywordsOrHashtagAndIsSaved() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        until(() -> activity.adapter.getItemCount() == 5);
        activity.onQueryTextSubmit("Good Morning");
        until(() -> names(activity).equals("hello_1.gif party_1.gif"));
        activity.onQueryTextSubmit("jump");
        until(() -> names(activity).equals("cat_2.gif"));
        assertEquals(SearchActivity.GIF_BASE_URL + "cat_2.gif", activity.adapter.getImageUrl(0));

        Uri suggestions = Uri.parse("content://" + RecentSearchProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        until(() -> {
            // With an empty argument both submitted queries come back, so each submission was
            // saved; the "jum" query below then finds "jump" in column 2 of its first row.
            try (Cursor cursor = app().getContentResolver().query(suggestions, null, null, new String[]{""}, null)) {
                return cursor.getCount() == 2;
            }
        });
        try (Cursor cursor = app().getContentResolver().query(suggestions, null, null, new String[]{"jum"}, null)) {
            cursor.moveToFirst();
            assertEquals("jump", cursor.getString(2));
        }
    }

    @Test
    public void searchIntentRunsTheSameSearch() {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "puppy");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        until(() -> names(activity).equals("dog_1.gif"));
        assertEquals("puppy", activity.searchView.getQuery().toString());
    }
}
