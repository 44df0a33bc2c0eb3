/*
 * Keeps recent search queries for the system search suggestion list, storing a second display line
 * with each query, under an authority equal to this class's full name.
 */
package com.renreto.giftoshare.provider;

import android.content.SearchRecentSuggestionsProvider;

public class RecentSearchProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = RecentSearchProvider.class.getName();
    public RecentSearchProvider() {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES);

    }

}
