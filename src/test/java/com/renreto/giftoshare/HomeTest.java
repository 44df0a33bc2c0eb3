/*
 * Follows MainActivity from launch to finish and checks that the catalogue it fetched is stored,
 * as the same text, in the "data" preferences. It then opens the home screen from the intent
 * MainActivity started and works its category list and search button.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {
    @Test
    public void fetchedCatalogueReachesTheHomeScreenItsListsAndSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        String stored = app().getSharedPreferences("data", 0).getString("data", "");
        assertEquals(new String(sample("cdn.example/gif_share/data.json")), stored);

        Home2Activity home = Robolectric.buildActivity(Home2Activity.class, next).setup().get();
        ListView categories = home.findViewById(R.id.categories);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("GOOD MORNING", categories.getAdapter().getItem(2));
        shadowOf(categories).performItemClick(2);
        // Item 2 is shown as "GOOD MORNING" yet passes "#good_morning" to the started activity as
        // its category extra.
        assertEquals("#good_morning", shadowOf(home).getNextStartedActivity().getStringExtra("category"));

        home.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // After the search click, the static SearchActivity.gifs holds all five catalogue GIFs.
        assertEquals(5, SearchActivity.gifs.length());
    }
}
