/*
 * Toggles a GIF's heart in a category list and checks three things: the favourite is stored in the
 * "favourite" preferences as a JSON array of file names, the search list shows it as a favourite,
 * and the home screen's favourites list picks it up and drops it again.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renreto.giftoshare.util.MyViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class FavouritesTest extends AppTestBase {
    static int icon(MyViewHolder row) {
        // Returns the resource id the like button's drawable was created from, which tells
        // R.drawable.fav apart from R.drawable.unfav.
        return shadowOf(row.likeButton.getDrawable()).getCreatedFromResId();
    }

    static String stored() {
        // Reads the stored JSON text, or "[]" when nothing has been saved.
        return app().getSharedPreferences("favourite", 0).getString("data", "[]");
    }

    @Test
    public void heartTogglesTheFileNameAndEveryListFollows() throws Exception {
        storeCatalogue();
        ActivityController<Home2Activity> home = Robolectric.buildActivity(Home2Activity.class).setup();
        assertEquals(0, home.get().favourites.getAdapter().getItemCount());

        Intent intent = new Intent(app(), GifListActivity.class).putExtra("category", "#dogs");
        MyViewHolder row = (MyViewHolder) Robolectric.buildActivity(GifListActivity.class, intent).setup().get().recyclerView.getChildAt(0);
        assertEquals(R.drawable.unfav, icon(row));
        row.likeButton.performClick();
        assertEquals(Collections.singletonList("dog_1.gif"), Home2Activity.sharedNames);
        assertEquals("[\"dog_1.gif\"]", stored());
        assertEquals(R.drawable.fav, icon(row));

        SearchActivity.gifs = new org.json.JSONArray().put("dog_1.gif");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        until(() -> search.recyclerView.getChildCount() == 1);
        assertEquals(R.drawable.fav, icon((MyViewHolder) search.recyclerView.getChildAt(0)));

        // Pausing and resuming the home screen makes its favourites list pick up the new entry;
        // the measure and layout by hand then give the list bounds so it creates its rows.
        home.pause().resume();
        Home2Activity screen = home.get();
        screen.favourites.measure(1080, 1920);
        screen.favourites.layout(0, 0, 1080, 1920);
        MyViewHolder favourite = (MyViewHolder) screen.favourites.getChildAt(0);
        assertEquals(SearchActivity.GIF_BASE_URL + "dog_1.gif", favourite.image.getUrl());
        assertEquals(R.drawable.fav, icon(favourite));
        // Un-hearting from the home list empties both the stored array and that list.
        favourite.likeButton.performClick();
        assertEquals("[]", stored());
        assertEquals(0, screen.favourites.getAdapter().getItemCount());
    }
}
