/*
 * Reads Goear's answer as a JSON array and builds one result item per song, turning its "m:ss"
 * time into milliseconds; bit rate and size stay 0.
 */
package com.melmeria.data.threads;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.melmeria.model.SongSearchResults;
import com.melmeria.model.goear.GoearApiResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Goear's songs for the query, a list whose song time reads "m:ss".
 */
public class GoearThread extends ProviderThread {

    @Override
    protected List<SongSearchResults.SongSearchResultItem> find(Context context, String query) throws IOException {
        List<GoearApiResult> songs = ask(context, "search_goear", "q", query, new TypeToken<List<GoearApiResult>>(){}.getType());
        List<SongSearchResults.SongSearchResultItem> items = new ArrayList<>();
        for (GoearApiResult song : songs) {
            String[] time = song.songtime.split(":");
            // "3:45" splits into 3 and 45, giving (3*60+45)*1000 = 225000 ms; a time without a
            // colon throws and fails the whole search.
            items.add(item(song.title, song.artist, song.imgpath, song.mp3path, (number(time[0]) * 60 + number(time[1])) * 1000, 0, 0));
        }
        return items;
    }
}
