package com.melmeria.helpers;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmeria.R;
import com.melmeria.model.SongResultItem;
import com.melmeria.model.lastfm.GetAlbumInfo;
import com.melmeria.model.lastfm.GetTopAlbums;
import com.melmeria.model.lastfm.GetTopArtists;
import com.melmeria.model.lastfm.GetTopGenres;
import com.melmeria.model.lastfm.GetTopTracks;
import com.melmeria.utilities.Protocol;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * What the search bar offers (suggestions for a query, recommendations on focus, the cache of
 * searches) and the Last.fm data of trends and browsing, read from the app's API at
 * R.string.domain_app in the shapes of the com.melmeria.model.lastfm models.
 */
public class DataHelper {

    public interface OnFindResultsListener {
        void onResults(List<SongResultItem> results);
    }

    /** Preference holding the cached searches, newest first, as a JSON array. */
    private static final String SEARCH_CACHE = "search_cache";
    private static final int SEARCH_CACHE_SIZE = 5;

    /**
     * Suggestions for a query: the query itself as a free search, then up to limit songs of the
     * library, artists and songs found online, each section under a divider. Delivered on the
     * calling thread.
     */
    public static void find(Context context, String query, int limit, OnFindResultsListener listener) {
        List<SongResultItem> results = new ArrayList<>();
        results.add(item(query, SongResultItem.TYPES[SongResultItem.RESULT_TYPE_KEYWORD], SongResultItem.RESULT_TYPE_KEYWORD, null, false));

        List<SongResultItem> local = new ArrayList<>();
        String like = "%" + query + "%";
        Cursor cursor = DBAccessHelper.getInstance(context).getReadableDatabase().query(DBAccessHelper.MUSIC_LIBRARY_TABLE,
                new String[]{"song_id", "title", "artist", "album_art_path"}, "blacklist_status = 0 AND (title LIKE ? OR artist LIKE ?)",
                new String[]{like, like}, null, null, "title COLLATE NOCASE", String.valueOf(limit));
        while (cursor.moveToNext()) {
            SongResultItem song = item(cursor.getString(1), cursor.getString(2), SongResultItem.RESULT_TYPE_LOCAL_SONG, cursor.getString(3), false);
            song.resultId = cursor.getString(0);
            local.add(song);
        }
        cursor.close();
        addSection(results, context.getString(R.string.search_your_music), local);

        List<SongResultItem> artists = new ArrayList<>();
        GetTopArtists foundArtists = api(context, GetTopArtists.class, "artist.search", "artist", query, "limit", "" + limit);
        if (foundArtists != null && foundArtists.topArtists != null && foundArtists.topArtists.artists != null) {
            for (GetTopArtists.Artist artist : foundArtists.topArtists.artists) {
                SongResultItem item = item(artist.name, SongResultItem.TYPES[SongResultItem.RESULT_TYPE_ARTIST], SongResultItem.RESULT_TYPE_ARTIST, null, true);
                if (artist.images != null && artist.images.size() > 0) {
                    item.artistImage = artist.images.get(0).text;
                    item.artistImageHighRes = artist.images.get(artist.images.size() - 1).text;
                }
                item.resultId = artist.mbid;
                artists.add(item);
            }
        }
        addSection(results, context.getString(R.string.artists), artists);

        List<SongResultItem> songs = new ArrayList<>();
        GetTopTracks foundTracks = api(context, GetTopTracks.class, "track.search", "track", query, "limit", "" + limit);
        if (foundTracks != null && foundTracks.tracks != null && foundTracks.tracks.tracks != null) {
            for (GetTopTracks.Track track : foundTracks.tracks.tracks) {
                // Type 1 searches the title (song) by the subtitle (artist).
                String image = track.images != null && track.images.size() > 0 ? track.images.get(track.images.size() - 1).text : null;
                songs.add(item(track.name, track.artist.name, SongResultItem.RESULT_TYPE_SONG, image, true));
            }
        }
        addSection(results, context.getString(R.string.songs), songs);

        listener.onResults(results);
    }

    /**
     * What the bar offers on focus: the cached searches, then the top artists, top tracks and top
     * genres. Reads no network, so it may run on the main thread.
     */
    public static List<SongResultItem> getRecomendations(Context context) {
        List<SongResultItem> results = new ArrayList<>();
        List<SongResultItem> recent = new ArrayList<>();
        for (String search : readSearchCache(context))
            recent.add(item(search, SongResultItem.TYPES[SongResultItem.RESULT_TYPE_KEYWORD], SongResultItem.RESULT_TYPE_KEYWORD, null, true));
        addSection(results, context.getString(R.string.search_recent), recent);

        List<SongResultItem> trends = new ArrayList<>();
        for (int type = SongResultItem.RESULT_TYPE_TOP_ARTIST; type <= SongResultItem.RESULT_TYPE_TOP_GENRES; type++)
            trends.add(item(SongResultItem.TYPES[type], null, type, null, false));
        addSection(results, context.getString(R.string.search_trends), trends);
        return results;
    }

    /**
     * Puts the query first in the cache of searches, once; blank queries are not kept.
     */
    public static void setOnSearchCache(Context context, String query) {
        if (query == null || TextUtils.isEmpty(query.trim()))
            return;
        List<String> cache = readSearchCache(context);
        cache.remove(query.trim());
        cache.add(0, query.trim());
        while (cache.size() > SEARCH_CACHE_SIZE)
            cache.remove(SEARCH_CACHE_SIZE);
        Preferences.writeSharedPreference(context, SEARCH_CACHE, new Gson().toJson(cache));
    }

    private static List<String> readSearchCache(Context context) {
        return new Gson().fromJson(Preferences.readSharedPreference(context, SEARCH_CACHE, "[]"), new TypeToken<List<String>>() {
        }.getType());
    }

    public static GetTopArtists lastFmGeoGetTopArtists(Context context) {
        return api(context, GetTopArtists.class, "geo.gettopartists");
    }

    public static GetTopTracks lastFmGeoGetTopTracks(Context context) {
        return api(context, GetTopTracks.class, "geo.gettoptracks");
    }

    /**
     * The top genres, each with its top artists.
     */
    public static GetTopGenres lastFmGetTopGenres(Context context) {
        GetTopGenres genres = api(context, GetTopGenres.class, "tag.gettoptags");
        if (genres != null && genres.tags != null && genres.tags.tag != null)
            for (GetTopGenres.Tag tag : genres.tags.tag)
                tag.artists = api(context, GetTopArtists.class, "tag.gettopartists", "tag", tag.name);
        return genres;
    }

    public static GetAlbumInfo getAlbumInfo(Context context, String album, String artist) {
        return api(context, GetAlbumInfo.class, "album.getinfo", "album", album, "artist", artist);
    }

    public static GetTopAlbums getArtistTopAlbums(Context context, String artist) {
        return api(context, GetTopAlbums.class, "artist.gettopalbums", "artist", artist);
    }

    private static SongResultItem item(String title, String subtitle, int type, String image, boolean showArrow) {
        SongResultItem item = new SongResultItem();
        item.elementTitle = title;
        item.elementSubtitle = subtitle;
        item.resultType = type;
        item.artistImage = image;
        item.artistImageHighRes = image;
        item.showArrow = showArrow;
        return item;
    }

    /** Adds the items under a divider with the header as its title; an empty section adds nothing. */
    private static void addSection(List<SongResultItem> results, String header, List<SongResultItem> items) {
        if (items.isEmpty())
            return;
        SongResultItem divider = item(header, null, SongResultItem.DIVIDER, null, false);
        divider.isHeaderDivider = true;
        results.add(divider);
        results.addAll(items);
    }

    /**
     * Asks the app's API (method and name/value pairs) and reads the answer as the type.
     *
     * @return null when the request or the answer fails
     */
    private static <T> T api(Context context, Class<T> type, String method, String... params) {
        try {
            StringBuilder url = new StringBuilder(context.getString(R.string.domain_app)).append("/api/api.php?method=").append(method);
            for (int i = 0; i + 1 < params.length; i += 2)
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            return new Gson().fromJson(Protocol.readInputStream(Protocol.Get(url.toString())), type);
        } catch (Exception e) {
            Logs.error("DataHelper", method + ": " + e);
            return null;
        }
    }
}
