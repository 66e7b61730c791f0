/*
 * Reads SoundCloud's answer as a JSON array and maps each track to a result item with its stream
 * URL, artwork and original content size.
 */
package com.melmeria.data.threads;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.melmeria.model.SongSearchResults;
import com.melmeria.model.soundcloud.SoundCloudApiResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SoundCloud's tracks for the query, a list (duration in milliseconds); they name no artist.
 */
public class SoundCloudThread extends ProviderThread {

    @Override
    protected List<SongSearchResults.SongSearchResultItem> find(Context context, String query) throws IOException {
        List<SoundCloudApiResult> tracks = ask(context, "search_soundcloud", "q", query, new TypeToken<List<SoundCloudApiResult>>(){}.getType());
        List<SongSearchResults.SongSearchResultItem> items = new ArrayList<>();
        // The duration passes through unchanged because it already is in milliseconds; the artist
        // is null, and bit rate stays 0.
        for (SoundCloudApiResult track : tracks)
            items.add(item(track.title, null, track.artwork_url, track.stream_url, track.duration, 0, track.original_content_size));
        return items;
    }
}
