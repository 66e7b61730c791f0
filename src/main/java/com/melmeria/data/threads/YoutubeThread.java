/*
 * Searches YouTube through the app's API, cleans each title and collects the video ids in the
 * items' order, then asks youtube_videos once for all ids joined by commas and copies each video's
 * duration into its item. The two lists stay parallel, so an id's index in ids is also its item's
 * index.
 */
package com.melmeria.data.threads;

import android.content.Context;
import android.text.TextUtils;

import com.melmeria.model.SongSearchResults;
import com.melmeria.model.youtube.YoutubeVideoProperties;
import com.melmeria.utilities.YoutubeUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * YouTube's videos for the query, then their durations. The items carry the video id, which
 * YoutubeDownloader turns into an MP3 link; they have no downloadUrl.
 */
public class YoutubeThread extends ProviderThread {

    @Override
    protected List<SongSearchResults.SongSearchResultItem> find(Context context, String query) throws IOException {
        SongSearchResults result = ask(context, "search_youtube", "q", query, SongSearchResults.class);
        List<SongSearchResults.SongSearchResultItem> items = result.songSearchResultItems;
        List<String> ids = new ArrayList<>();
        for (SongSearchResults.SongSearchResultItem item : items) {
            item.snippet.title = YoutubeUtilities.cleanYoutubeStuff(item.snippet.title);
            ids.add(item.id.videoId);
        }
        // An empty search needs no second request.
        if (ids.isEmpty())
            return items;
        YoutubeVideoProperties properties = ask(context, "youtube_videos", "id", TextUtils.join(",", ids), YoutubeVideoProperties.class);
        for (YoutubeVideoProperties.Item video : properties.items) {
            // An id that did not come from the search gives index -1 and an exception that fails
            // the whole search; with duplicate ids only the first matching item gets a duration.
            SongSearchResults.SongSearchResultItem item = items.get(ids.indexOf(video.id));
            item.duration = YoutubeUtilities.youtubeTimeConverterToHumanReadable(video.contentDetails.duration);
            item.duration_long = YoutubeUtilities.getYoutubeTimeInMilliseconds(video.contentDetails.duration);
        }
        return items;
    }
}
