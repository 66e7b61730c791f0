/*
 * Opens one SQLite file holding the scanned music library and the equalizer presets, and runs the
 * queries the app's lists and equalizer need. Library queries share one WHERE built from three
 * parts: songs not blacklisted, the current library chosen in MusicApplication, and a caller's
 * selection appended as-is. Artist, album and genre lists are grouped queries that add a per-group
 * song count, while song lists return one row per song. getInstance shares one helper per
 * application context. Returned cursors are left open for the caller to close.
 */
package com.melmeria.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmeria.R;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;

/**
 * The app's own database: the scanned music library (MusicLibraryTable) and the equalizer presets.
 * Selections passed in are SQL fragments that start with " AND ".
 */
public class DBAccessHelper extends SQLiteOpenHelper {
    /**
     * onCreate builds both tables for this version.
     */
    private static final String DATABASE_NAME = "MusicDB.db";
    private static final int DATABASE_VERSION = 1;
    public static final String MUSIC_LIBRARY_TABLE = "MusicLibraryTable";
    public static final String EQUALIZER_PRESETS_TABLE = "EqualizerPresetsTable";

    private static DBAccessHelper sInstance;
    private final Context mContext;

    public DBAccessHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Holds the application context, so libraryArgs can cast it to MusicApplication and the
        // helper keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot each build a helper; the instance is replaced when a
     * different application context is passed in.
     */
    public static synchronized DBAccessHelper getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext())
            sInstance = new DBAccessHelper(context);
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // blacklist_status defaults to 0, so rows inserted without it pass the blacklist filter in
        // songsWhere.
        db.execSQL("CREATE TABLE " + MUSIC_LIBRARY_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "song_id TEXT, title TEXT, artist TEXT, album TEXT, album_artist TEXT, duration TEXT, "
                + "file_path TEXT, track_number TEXT, genre TEXT, year TEXT, album_art_path TEXT, "
                + "last_modified TEXT, blacklist_status INTEGER DEFAULT 0, rating INTEGER, "
                + "last_played_timestamp TEXT, source TEXT, saved_position TEXT, albums_count TEXT, "
                + "songs_count TEXT, genre_song_count TEXT)");
        db.execSQL("CREATE TABLE " + EQUALIZER_PRESETS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "preset_name TEXT, eq_50_hz INTEGER, eq_130_hz INTEGER, eq_320_hz INTEGER, "
                + "eq_800_hz INTEGER, eq_2000_hz INTEGER, eq_5000_hz INTEGER, eq_12500_hz INTEGER, "
                + "virtualizer INTEGER, bass_boost INTEGER, reverb INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the value of the column in the cursor's current row, or null if there is no such
     * column
     */
    public static String getString(Cursor cursor, String column) {
        // getColumnIndex returns -1 for an absent column, which becomes null here instead of an
        // exception from getString.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * The library filter: every song while the current library is "all libraries", else the songs
     * whose source is that library.
     */
    private String[] libraryArgs() {
        // Works only while the application context is a MusicApplication.
        MusicApplication app = (MusicApplication) mContext;
        if (app.getCurrentLibrary().equals(mContext.getString(R.string.all_libraries)))
            return null;
        return new String[]{app.getCurrentLibrary()};
    }

    private String songsWhere(String selection) {
        // The " AND source = ?" placeholder is added exactly when libraryArgs returns an array,
        // because rawQuery binds those arguments to the ? marks. With library "Phone" and
        // selection " AND album = 'X'", the clause is " WHERE blacklist_status = 0 AND source = ?
        // AND album = 'X'" bound to {"Phone"}.
        return " WHERE blacklist_status = 0" + (libraryArgs() == null ? "" : " AND source = ?")
                + (selection == null ? "" : selection);
    }

    public Cursor getAllSongs() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + MUSIC_LIBRARY_TABLE, null);
    }

    public void deleteAllScannedSongs() {
        getWritableDatabase().delete(MUSIC_LIBRARY_TABLE, null, null);
    }

    public void deleteSongByFilePath(String filePath) {
        getWritableDatabase().delete(MUSIC_LIBRARY_TABLE, "file_path = ?", new String[]{filePath});
    }

    /**
     * Rows for a list: songs (3, and 15 for the songs of a playlist) one per song by title;
     * artists (0), albums (2) and genres (5) one row per group, with the group's song count in
     * songs_in_group.
     */
    public Cursor getFragmentCursor(Context context, String selection, int fragmentId) {
        String where = songsWhere(selection);
        String query;
        switch (fragmentId) {
            case Constants.ARTISTS_FRAGMENT:
                // SQLite fills the other selected columns of a grouped row from one song of the
                // group, while songs_in_group counts all of its songs.
                query = "SELECT *, COUNT(*) AS songs_in_group FROM " + MUSIC_LIBRARY_TABLE + where
                        + " GROUP BY artist ORDER BY artist COLLATE NOCASE";
                break;
            case Constants.ALBUMS_FRAGMENT:
                // Grouping by album and artist together keeps albums of the same name by different
                // artists as separate rows.
                query = "SELECT *, COUNT(*) AS songs_in_group FROM " + MUSIC_LIBRARY_TABLE + where
                        + " GROUP BY album, artist ORDER BY album COLLATE NOCASE";
                break;
            case Constants.GENRES_FRAGMENT:
                query = "SELECT *, COUNT(*) AS songs_in_group FROM " + MUSIC_LIBRARY_TABLE + where
                        + " GROUP BY genre ORDER BY genre COLLATE NOCASE";
                break;
            // Songs, playlist songs and any other id all get the one-row-per-song list ordered by
            // title.
            default:
                query = "SELECT * FROM " + MUSIC_LIBRARY_TABLE + where + " ORDER BY title COLLATE NOCASE";
                break;
        }
        // libraryArgs is evaluated again here and must give the same answer as in songsWhere; for
        // "all libraries" it is null and the query binds nothing.
        return getReadableDatabase().rawQuery(query, libraryArgs());
    }

    /**
     * The songs to queue for playback, in the order the songs list shows them.
     */
    public Cursor getPlaybackCursor(Context context, String selection, int playbackRouteId) {
        // Delegates to the songs list, so the queue has the same rows and title order that list
        // shows.
        return getFragmentCursor(context, selection, Constants.SONGS_FRAGMENT);
    }

    /**
     * Stores what magic recognition found for the song.
     */
    public void setSongDataForMagicResult(Context context, long songId, String title, String artist, String album, String albumArtPath) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("album_art_path", albumArtPath);
        // songId is written as a decimal string to match the TEXT song_id column; every row with
        // that id is updated, and none if no row matches.
        getWritableDatabase().update(MUSIC_LIBRARY_TABLE, values, "song_id = ?", new String[]{String.valueOf(songId)});
    }

    public void addNewEQPreset(String presetName, int fiftyHertz, int oneThirtyHertz, int threeTwentyHertz,
                               int eightHundredHertz, int twoKilohertz, int fiveKilohertz,
                               int twelvePointFiveKilohertz, short virtualizer, short bassBoost, short reverb) {
        ContentValues values = new ContentValues();
        values.put("preset_name", presetName);
        values.put("eq_50_hz", fiftyHertz);
        values.put("eq_130_hz", oneThirtyHertz);
        values.put("eq_320_hz", threeTwentyHertz);
        values.put("eq_800_hz", eightHundredHertz);
        values.put("eq_2000_hz", twoKilohertz);
        values.put("eq_5000_hz", fiveKilohertz);
        values.put("eq_12500_hz", twelvePointFiveKilohertz);
        values.put("virtualizer", virtualizer);
        values.put("bass_boost", bassBoost);
        values.put("reverb", reverb);
        getWritableDatabase().insert(EQUALIZER_PRESETS_TABLE, null, values);
    }

    /**
     * Rows come back in no stated order; the caller reads _id and preset_name and closes the
     * cursor.
     */
    public Cursor getAllEQPresets() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + EQUALIZER_PRESETS_TABLE, null);
    }
}
