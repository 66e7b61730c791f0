/*
 * Asks the search_masmp3 method and returns its items exactly as parsed, since the answer already
 * has the result-item shape; ProviderThread.search then caps them and sets their provider.
 */
package com.melmeria.data.threads;

import android.content.Context;

import com.melmeria.model.SongSearchResults;

import java.io.IOException;
import java.util.List;

/**
 * MasMp3's songs for the query, answered as result items.
 */
public class MasMp3Thread extends ProviderThread {

    @Override
    protected List<SongSearchResults.SongSearchResultItem> find(Context context, String query) throws IOException {
        SongSearchResults result = ask(context, "search_masmp3", "q", query, SongSearchResults.class);
        return result.songSearchResultItems;
    }
}
