/*
 * Loads every library row of one artist on a background thread and then, on the UI thread, either
 * starts playback of those songs or splices them into the running queue. doInBackground fills
 * mSongs, sorted by title without regard to case, and onPostExecute reads the same list. AsyncTask
 * runs onPostExecute only after doInBackground returns, which is what makes sharing the list safe.
 * The Boolean result is true only when at least one row was found.
 */
package com.welrevan.acemusic.player.AsyncTasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;
import com.melmeria.helpers.DBAccessHelper;
import com.welrevan.acemusic.player.Helpers.SongHelper;

import java.util.ArrayList;

/**
 * "Play next": reads the songs of the given artist off the UI thread, then puts them right after
 * the playing item of the play queue, or starts playing them when nothing plays. The callers
 * only queue by artist, so the other names are not used.
 */
public class AsyncAddToQueueTask extends AsyncTask<Boolean, Void, Boolean> {

    private Context mContext;
    private String mArtistName;
    private ArrayList<SongHelper> mSongs = new ArrayList<>();

    public AsyncAddToQueueTask(Context context, Fragment fragment, String enqueueType, String artistName,
                               String albumArtistName, String albumName, String songTitle, String genreName,
                               String playlistId, String playlistName) {
        // Only the application context is kept, and doInBackground casts it to MusicApplication to
        // reach the database helper.
        mContext = context.getApplicationContext();
        mArtistName = artistName;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        // The artist goes in as a bound argument, so quotes in a name cannot break the query. A
        // null column list returns every column, which the eight getColumnIndex lookups below
        // need.
        Cursor cursor = ((MusicApplication) mContext).getDBAccessHelper().getReadableDatabase().query(
                DBAccessHelper.MUSIC_LIBRARY_TABLE, null, "artist = ?", new String[]{mArtistName},
                null, null, "title COLLATE NOCASE");
        while (cursor.moveToNext()) {
            SongHelper song = new SongHelper();
            song.setId(cursor.getLong(cursor.getColumnIndex("song_id")));
            song.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            song.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
            song.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
            song.setAlbumArtist(cursor.getString(cursor.getColumnIndex("album_artist")));
            song.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            song.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            song.setAlbumArtPath(cursor.getString(cursor.getColumnIndex("album_art_path")));
            // Every song is marked local, since all of them come from the library table.
            song.setSource(SongHelper.SOURCE_LOCAL);
            mSongs.add(song);
        }
        cursor.close();
        // An artist with no rows gives false, and onPostExecute then returns without touching
        // playback.
        return mSongs.size() > 0;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result)
            return;
        PlaylistManager playlistManager = MusicApplication.getPlaylistManager();
        PlaybackState state = playlistManager.getCurrentPlaybackState();
        // When there is no current item, or playback is stopped or in error, there is nothing to
        // insert after. The songs then replace the queue and play from index 0.
        if (playlistManager.getCurrentItem() == null || state == PlaybackState.STOPPED || state == PlaybackState.ERROR) {
            MusicApplication.getPlaybackKickstarter().initBySongHelperList(mSongs, 0);
            return;
        }
        // The queue is rebuilt with the songs after the current item; the item keeps playing.
        ArrayList<SongHelper> queue = new ArrayList<>();
        for (int i = 0; i < playlistManager.getItemCount(); i++)
            queue.add(playlistManager.getItem(i));
        // Example: a queue of 5 items, current position 2, and 3 new songs. The songs land at
        // indices 3, 4 and 5, and the old items 3 and 4 move to 6 and 7.
        queue.addAll(playlistManager.getCurrentPosition() + 1, mSongs);
        // The current position is passed unchanged, because inserting after it leaves the playing
        // item's index where it was.
        playlistManager.setParameters(queue, playlistManager.getCurrentPosition());
    }
}
