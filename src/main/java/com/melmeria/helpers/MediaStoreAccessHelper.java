/*
 * Reads music and playlists from the device media store and deletes playlists by id.
 * getAllUniquePlaylists walks the playlist table sorted by name, calls getSongsFromPlayList for
 * each playlist, and looks up the first member's album_art_path in the app's own library table
 * through the passed DBAccessHelper. That art is found only when a library row's song_id equals
 * the media store audio id. The results are copied into an in-memory cursor.
 */
package com.melmeria.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Queries on the device's media store: its music and its playlists.
 */
public class MediaStoreAccessHelper {

    /**
     * Limits the external audio table to rows flagged as music, so audio whose IS_MUSIC is 0 is
     * left out; the resolver's cursor is returned as is and may be null.
     */
    public static Cursor getAllSongs(Context context, String[] projection, String sortOrder) {
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, sortOrder);
    }

    public static Cursor getAllSongsWithSelection(Context context, String selection, String[] projection, String sortOrder) {
        // The selection goes right after "is_music != 0" with no space or AND, so callers pass
        // something like " AND album = 'X'"; no selection arguments are passed, so values must be
        // written into the string.
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0" + selection, null, sortOrder);
    }

    /**
     * One row per playlist with _id, name, _count (its number of songs) and album_art_path (the art
     * of its first song in the library, if any).
     */
    public static Cursor getAllUniquePlaylists(Context context, DBAccessHelper dbAccessHelper) {
        // This column order fixes the order of the values in each addRow below.
        MatrixCursor playlists = new MatrixCursor(new String[]{MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.Members._COUNT, "album_art_path"});
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME + " ASC");
        // A null resolver cursor gives an empty cursor, never null.
        if (cursor == null)
            return playlists;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // One members query per playlist; its length becomes _count and its first id is the
            // key for the art lookup.
            String[] songs = getSongsFromPlayList(context, (int) id);
            String albumArtPath = null;
            // A playlist with no songs keeps a null art path.
            if (songs.length > 0) {
                // songs[0] is first in play order, so the playlist shows the art of the song it
                // plays first.
                Cursor song = dbAccessHelper.getReadableDatabase().query(DBAccessHelper.MUSIC_LIBRARY_TABLE,
                        new String[]{"album_art_path"}, "song_id = ?", new String[]{songs[0]}, null, null, null);
                if (song.moveToFirst())
                    albumArtPath = song.getString(0);
                song.close();
            }
            playlists.addRow(new Object[]{id, cursor.getString(1), songs.length, albumArtPath});
        }
        // The matrix cursor already holds its own rows, so closing the source cursor here is safe
        // for the result.
        cursor.close();
        return playlists;
    }

    /**
     * @return the audio ids of the playlist's songs, in play order
     */
    public static String[] getSongsFromPlayList(Context context, int playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC");
        // A null cursor leaves the list empty, so callers get a zero-length array, never null.
        if (cursor != null) {
            while (cursor.moveToNext())
                ids.add(cursor.getString(0));
            cursor.close();
        }
        return ids.toArray(new String[ids.size()]);
    }

    public static void deletePlaylist(Context context, String playlistId) {
        // The id is bound as an argument, so the string is compared literally with _ID.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + " = ?", new String[]{playlistId});
    }
}
