package com.melmeria.data.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.talleza.utilities.Logs;
import com.melmeria.R;
import com.melmeria.data.Providers;
import com.melmeria.model.SongSearchResults;
import com.melmeria.utilities.Protocol;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * A provider's song search through the app's own API (R.string.domain_app). MusicDataHelper
 * creates one for each enabled provider by the name Providers gives and starts it; it posts a
 * SongSearchResults of at most the provider's resultLimit items to the handler, or null when the
 * search failed.
 */
public abstract class ProviderThread extends Thread {
    private Context context;
    private String query;
    private Handler handler;
    private Providers provider;

    public ProviderThread setSearch(Context context, String query, Handler handler, Providers provider) {
        this.context = context;
        this.query = query;
        this.handler = handler;
        this.provider = provider;
        return this;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        try {
            msg.obj = search(context, query, provider.resultLimit, provider);
        } catch (Exception e) {
            Logs.error(provider.threadName, e.toString());
        }
        handler.sendMessage(msg);
    }

    /**
     * @return the first limit hits of the provider, each with provider set
     */
    public SongSearchResults search(Context context, String query, int limit, Providers provider) throws IOException {
        SongSearchResults results = new SongSearchResults();
        for (SongSearchResults.SongSearchResultItem item : find(context, query)) {
            if (results.songSearchResultItems.size() == limit)
                break;
            item.provider = provider;
            results.songSearchResultItems.add(item);
        }
        return results;
    }

    /**
     * The provider's hits for the query, in its order.
     */
    protected abstract List<SongSearchResults.SongSearchResultItem> find(Context context, String query) throws IOException;

    /**
     * Asks the app's API, e.g. method "search_pleer" with q=query, and reads the answer as type.
     */
    static <T> T ask(Context context, String method, String parameter, String value, Type type) throws IOException {
        String url = context.getString(R.string.domain_app) + "/api/api.php?method=" + method + "&" + parameter + "=" + URLEncoder.encode(value, "UTF-8");
        return new Gson().fromJson(Protocol.readInputStream(Protocol.Get(url)), type);
    }

    /**
     * A result item. duration is in milliseconds, bitrate in kbps and size in bytes; 0 when the
     * provider gives none, and cover "" when it has none.
     */
    static SongSearchResults.SongSearchResultItem item(String title, String artist, String cover, String url, long duration, long bitrate, long size) {
        SongSearchResults.SongSearchResultItem item = SongSearchResults.getFromData(title, artist, cover, url);
        item.duration_long = duration;
        item.duration = String.format("%02d:%02d", duration / 60000, duration / 1000 % 60);
        item.bitrate_long = bitrate;
        item.bitrate = bitrate > 0 ? bitrate + " kbps" : null;
        item.weight = size;
        return item;
    }

    /**
     * The digits of a text such as "320 Kb/s" as a number, 0 without digits.
     */
    static long number(String text) {
        String digits = String.valueOf(text).replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
