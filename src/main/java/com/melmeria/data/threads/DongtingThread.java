/*
 * Turns Dongting's search answer into one result item per song, taking the URL, duration, bit rate
 * and size from the first entry of the song's file list and adding the album name.
 */
package com.melmeria.data.threads;

import android.content.Context;

import com.melmeria.model.SongSearchResults;
import com.melmeria.model.dongting.DongtinItemResult;
import com.melmeria.model.dongting.DongtinSongItem;
import com.melmeria.model.dongting.DongtingApiResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dongting's songs for the query, each with its first file (duration in seconds).
 */
public class DongtingThread extends ProviderThread {

    @Override
    protected List<SongSearchResults.SongSearchResultItem> find(Context context, String query) throws IOException {
        List<SongSearchResults.SongSearchResultItem> items = new ArrayList<>();
        DongtingApiResult result = ask(context, "search_dongting", "q", query, DongtingApiResult.class);
        for (DongtinItemResult song : result.data) {
            // A song with an empty urlList throws here, and ProviderThread.run then posts no
            // results for the whole provider.
            DongtinSongItem file = song.urlList.get(0);
            // Seconds become milliseconds, e.g. 215 gives 215000; number keeps the bit rate's
            // digits, so "320 kbps" gives 320.
            SongSearchResults.SongSearchResultItem item = item(song.songName, song.singerName, song.picUrl, file.url, file.duration * 1000, number(file.bitRate), file.size);
            item.album_name = song.albumName;
            items.add(item);
        }
        return items;
    }
}
