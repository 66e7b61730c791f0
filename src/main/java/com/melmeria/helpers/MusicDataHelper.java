package com.melmeria.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.melmeria.data.Providers;
import com.melmeria.data.threads.ProviderThread;
import com.melmeria.data.threads.YoutubeThread;
import com.melmeria.model.SongResultItem;
import com.melmeria.model.SongSearchResults;

/**
 * Song searches across the providers.
 */
public class MusicDataHelper {

    /**
     * Starts the search of every enabled provider, each after its start delay; each posts its
     * results to the handler. A provider is enabled by its preference (animalPreferenceName),
     * which falls back to its enabled value. Type 3 searches the keyword, type 1 the song with its
     * artist.
     */
    public static void startSearches(Activity activity, String song, String artist, String keyword, Handler handler, int type) {
        Context context = activity.getApplicationContext();
        String query = type == SongResultItem.RESULT_TYPE_KEYWORD ? keyword : (song + " " + artist).trim();
        for (Providers provider : Providers.values())
            provider.enabled = Preferences.readSharedPreference(context, provider.animalPreferenceName, provider.enabled);
        for (Providers provider : Providers.values()) {
            if (!provider.enabled)
                continue;
            try {
                final ProviderThread thread = ((ProviderThread) Class.forName(provider.getFullyQualifiedThreadName()).newInstance())
                        .setSearch(context, query, handler, provider);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thread.start();
                    }
                }, provider.getThreadStartDelay());
            } catch (ReflectiveOperationException e) {
                Logs.error("MusicDataHelper", e.toString());
            }
        }
    }

    /**
     * @return YouTube's first limit videos for the song by the artist, or null when the search
     * failed
     */
    public static SongSearchResults searchYoutube(Context context, String song, String artist, int limit) {
        try {
            return new YoutubeThread().search(context, song + " " + artist, limit, Providers.YOUTUBE);
        } catch (Exception e) {
            Logs.error("MusicDataHelper", e.toString());
            return null;
        }
    }
}
