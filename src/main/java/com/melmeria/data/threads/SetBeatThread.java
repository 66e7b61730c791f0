/*
 * Builds one result item per SetBeat song, joining its artists' names and pointing the playable
 * URL at the API's stream_setbeat method with the song's id and stream token, so the stream is
 * fetched through the app's server. Cover, bit rate and size are left empty.
 */
package com.melmeria.data.threads;

import android.content.Context;
import android.text.TextUtils;

import com.melmeria.R;
import com.melmeria.model.SongSearchResults;
import com.melmeria.model.setbeat.SetBeatApiResult;
import com.melmeria.model.setbeat.SetBeatArtist;
import com.melmeria.model.setbeat.SetBeatSong;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SetBeat's songs for the query (duration in seconds); each streams from the app's API by its id
 * and stream token.
 */
public class SetBeatThread extends ProviderThread {

    @Override
    protected List<SongSearchResults.SongSearchResultItem> find(Context context, String query) throws IOException {
        List<SongSearchResults.SongSearchResultItem> items = new ArrayList<>();
        SetBeatApiResult result = ask(context, "search_setbeat", "q", query, SetBeatApiResult.class);
        for (SetBeatSong song : result.songs) {
            List<String> artists = new ArrayList<>();
            // Artists A and B become the single artist text "A, B".
            for (SetBeatArtist artist : song.artists)
                artists.add(artist.name);
            String url = context.getString(R.string.domain_app) + "/api/api.php?method=stream_setbeat&id=" + song.id + "&token=" + song.token_stream;
            // Seconds become milliseconds, e.g. 200 gives 200000.
            items.add(item(song.name, TextUtils.join(", ", artists), "", url, song.duration * 1000, 0, 0));
        }
        return items;
    }
}
