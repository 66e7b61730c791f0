package com.melmeria.helpers;

import android.content.Context;

import com.melmeria.model.SongResultItem;
import com.melmeria.model.lastfm.GetAlbumInfo;
import com.melmeria.model.lastfm.GetTopAlbums;
import com.melmeria.model.lastfm.GetTopArtists;
import com.melmeria.model.lastfm.GetTopGenres;
import com.melmeria.model.lastfm.GetTopTracks;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

    public interface OnFindResultsListener {
        void onResults(List<SongResultItem> results);
    }

    public static void find(Context context, String query, int limit, OnFindResultsListener listener) {
    }

    public static List<SongResultItem> getRecomendations(Context context) {
        return new ArrayList<>();
    }

    public static void setOnSearchCache(Context context, String query) {
    }

    public static GetTopArtists lastFmGeoGetTopArtists(Context context) {
        return null;
    }

    public static GetTopTracks lastFmGeoGetTopTracks(Context context) {
        return null;
    }

    public static GetTopGenres lastFmGetTopGenres(Context context) {
        return null;
    }

    public static GetAlbumInfo getAlbumInfo(Context context, String album, String artist) {
        return null;
    }

    public static GetTopAlbums getArtistTopAlbums(Context context, String artist) {
        return null;
    }
}
