/*
 * Keeps a history of recognised songs as one JSON array in DiskCache under a single key. Every
 * operation reads and parses the whole list, changes it in memory, and writes the whole list back
 * as JSON. Two results count as the same entry when the md5 of ArtistName followed by AlbumName
 * matches, so TrackName and AlbumImageUrl play no part in matching.
 */
package com.melmeria.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Strings;
import com.melmeria.model.RecognitionResult;

import java.util.ArrayList;

public class RecognitionHistoryHelper {
    private static final String CACHE_KEY_HISTORY = "recognition_favorites";
    private static final int CACHE_DURATION_FAVORITES = 31536000; // 1 año
    private static Gson gson = new Gson();

    /**
     * Returns false for an empty history; otherwise returns true on the first stored entry whose
     * artist-plus-album hash equals that of result.
     */
    public static boolean checkIfResultIsInHistory(Context context, RecognitionResult result) {
        ArrayList<RecognitionResult> favorites = getHistoryResults(context);

        if (favorites == null || favorites.size() <= 0) {
            return false;
        }

        for (RecognitionResult item : favorites) {
            String oldMd5 = Strings.md5(item.ArtistName + item.AlbumName);
            String newMd5 = Strings.md5(result.ArtistName + result.AlbumName);
            if (oldMd5.equals(newMd5)) {
                return true;
            }
        }
        return false;
    }

    public static void addResultToHistory(Context context, RecognitionResult result) {
        ArrayList<RecognitionResult> favorites = getHistoryResults(context);
        // The list is read here and again inside the check. A duplicate is never appended, and
        // nothing is written back when the result is already present.
        if (!checkIfResultIsInHistory(context, result)) {
            favorites.add(result);
            DiskCache cache = getDiskCache(context);
            cache.put(CACHE_KEY_HISTORY, gson.toJson(favorites), CACHE_DURATION_FAVORITES);
        }
    }

    /**
     * After the key is removed, getHistoryResults returns a new empty list.
     */
    public static void clearHistory(Context context) {
        DiskCache cache = getDiskCache(context);
        cache.remove(CACHE_KEY_HISTORY);
    }

    /**
     * Removes only the first matching entry, then stops. The list is written back even when
     * nothing matched.
     */
    public static void removeResultFromHistory(Context context, RecognitionResult result) {
        ArrayList<RecognitionResult> favorites = getHistoryResults(context);
        if (favorites != null && favorites.size() > 0) {
            for (int i = 0; i < favorites.size(); i++) {
                String oldMd5 = Strings.md5(favorites.get(i).ArtistName + favorites.get(i).AlbumName);
                String newMd5 = Strings.md5(result.ArtistName + result.AlbumName);
                if (oldMd5.equals(newMd5)) {
                    favorites.remove(i);
                    break;
                }
            }
        }
        DiskCache cache = getDiskCache(context);
        cache.put(CACHE_KEY_HISTORY, gson.toJson(favorites), CACHE_DURATION_FAVORITES);
    }

    /**
     * Falls back to a new empty list in three cases: the cache is empty, the JSON fails to parse
     * (the stack trace is printed), or the JSON is the literal null. Each call builds a fresh
     * list, so changes a caller makes are not saved until they are put back into the cache.
     */
    public static ArrayList<RecognitionResult> getHistoryResults(Context context) {
        String favoritesString = getCacheContent(context);
        ArrayList<RecognitionResult> favorites = getDefaultList();
        if (!TextUtils.isEmpty(favoritesString)) {
            try {
                favorites = gson.fromJson(favoritesString, new TypeToken<ArrayList<RecognitionResult>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        if (favorites == null) {
            favorites = getDefaultList();
        }
        return favorites;
    }

    private static DiskCache getDiskCache(Context context) {
        return DiskCache.get(context);
    }

    private static String getCacheContent(Context context) {
        return getDiskCache(context).getAsString(CACHE_KEY_HISTORY);
    }

    private static ArrayList<RecognitionResult> getDefaultList() {
        return new ArrayList<>();
    }
}
