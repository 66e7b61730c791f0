package com.melmeria.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.melmeria.model.SongSearchResults;

public class MusicDataHelper {

    public static void startSearches(Activity activity, String song, String artist, String keyword, Handler handler, int type) {
    }

    public static SongSearchResults searchYoutube(Context context, String song, String artist, int limit) {
        return null;
    }
}
