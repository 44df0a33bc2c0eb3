/*
 * Opens GifListActivity for a category passed in its "category" extra and checks both outcomes: a
 * known category gives a titled list of its GIFs, while an unknown category, or a run with no
 * stored catalogue, gives the error view.
 */
package com.renreto.giftoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renreto.giftoshare.util.MyViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AdAdapterWrapper;
import unnamed.GifAdapter;

public class BrowseTest extends AppTestBase {
    /**
     * Builds the intent and runs create through resume via setup(), so the list already has its
     * rows when this returns.
     */
    GifListActivity open(String category) {
        Intent intent = new Intent(app(), GifListActivity.class).putExtra("category", category);
        return Robolectric.buildActivity(GifListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCategorysGifsUnderItsTitle() throws Exception {
        storeCatalogue();
        GifListActivity activity = open("#funny_cats");
        // The title is the category with the '#' dropped, underscores turned into spaces and
        // letters upper-cased, so "#funny_cats" becomes "FUNNY CATS".
        assertEquals("FUNNY CATS", activity.getTitle().toString());
        RecyclerView list = activity.recyclerView;
        assertTrue(list.getAdapter() instanceof AdAdapterWrapper);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.errorView.getVisibility());
        MyViewHolder row = (MyViewHolder) list.getChildAt(1);
        assertEquals(SearchActivity.GIF_BASE_URL + "cat_2.gif", row.image.getUrl());
        until(() -> row.image.loaded);
        assertEquals(View.VISIBLE, row.gifIcon.getVisibility());
    }

    @Test
    public void showsTheErrorViewForAnUnknownCategoryOrNoCatalogue() throws Exception {
        // This runs before storeCatalogue, so even "#dogs", which lists a GIF in the other tests,
        // gives only the error view.
        GifListActivity none = open("#dogs");
        assertEquals(View.VISIBLE, none.errorView.getVisibility());
        assertEquals(View.GONE, none.recyclerView.getVisibility());
        storeCatalogue();
        GifListActivity unknown = open("#birds");
        assertEquals(View.VISIBLE, unknown.errorView.getVisibility());
        assertEquals(null, unknown.adapter);
    }
}
