/*
 * Builds one result item per Pleer track with an empty cover, its file URL, its bit rate and its
 * size in bytes.
 */
package com.melmeria.data.threads;

import android.content.Context;

import com.melmeria.model.SongSearchResults;
import com.melmeria.model.pleer.PleerApiResult;
import com.melmeria.model.pleer.PleerSongItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pleer's tracks for the query (length in seconds); they have no cover.
 */
public class PleerThread extends ProviderThread {

    @Override
    protected List<SongSearchResults.SongSearchResultItem> find(Context context, String query) throws IOException {
        List<SongSearchResults.SongSearchResultItem> items = new ArrayList<>();
        PleerApiResult result = ask(context, "search_pleer", "q", query, PleerApiResult.class);
        // Length times 1000L is computed as a long, so 240 s gives 240000 ms; only the digits of
        // the bitrate text are kept.
        for (PleerSongItem track : result.tracks)
            items.add(item(track.track, track.artist, "", track.file, track.length * 1000L, number(track.bitrate), track.size));
        return items;
    }
}
