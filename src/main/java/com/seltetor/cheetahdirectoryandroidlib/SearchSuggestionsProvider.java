package com.seltetor.cheetahdirectoryandroidlib;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries NavigationActivity saves, and offers them as suggestions. Its
 * authority is DCApplication.getSearchSuggestionsAuthority() ("<package>.search_suggestions").
 */
public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    @Override
    public boolean onCreate() {
        setupSuggestions(getContext().getPackageName() + ".search_suggestions", DATABASE_MODE_QUERIES);
        return super.onCreate();
    }
}
