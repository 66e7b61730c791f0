package com.welrevan.acemusic.player.PlaybackKickstarter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.welrevan.acemusic.player.Helpers.SongHelper;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;
import com.melmeria.activities.NowPlayingActivity;
import com.melmeria.core.Constants;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;
import com.melmeria.helpers.MediaStoreAccessHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A class to kickstart music playback.
 */
public class PlaybackKickstarter {

    /**
     * Assigned only in initPlayback, which is also the only method that starts the background task
     * that reads it.
     */
    private MusicApplication mApp;

    /** A list of the song data in this particular media context. */
    private List<SongHelper> mediaItems = new LinkedList<SongHelper>();
    private String mQuerySelection;
    private int mPlaybackRouteId;
    /** The index of the current song we are playing. */
    private int mCurrentSongIndex;
    private PlaylistManager playlistManager;
    private boolean mPlayAll;
    private Context context;

    /**
     * The stored context launches NowPlayingActivity and may be a non-Activity context, so every
     * launch adds FLAG_ACTIVITY_NEW_TASK.
     */
    public PlaybackKickstarter(Context context) {
        this.context = context;
        this.playlistManager = MusicApplication.getPlaylistManager();
    }

    /**
     * This method cleans up the existing playlist and builds a new one up (essentially, starting off
     * a new playback session).
     */
    public void cleanPlaylist() {
        // Assigns a new list instead of clearing the old one, so a list already passed to the
        // playlist manager is not emptied by this call.
        mediaItems = new LinkedList<SongHelper>();
    }

    /**
     * Kickstarts music playback.
     * @param querySelection The query selection used to fetch the songs
     * @param playbackRouteId The playback route we are attempting to go down
     * @param currentSongIndex The index of the current song we are playing
     * @param showNowPlayingActivity Unused; the now playing activity is always opened
     * @param playAll Stored as the play-all flag
     */
    public void initPlayback(final Context context, String querySelection, int playbackRouteId,
                             int currentSongIndex, boolean showNowPlayingActivity, boolean playAll) {
        /* Init all the song data and values */
        mQuerySelection = querySelection;
        mPlaybackRouteId = playbackRouteId;
        mCurrentSongIndex = currentSongIndex;
        mPlayAll = playAll;
        mApp = (MusicApplication) context.getApplicationContext();
        // Emptied before the task starts, because onPostExecute only appends to it.
        cleanPlaylist();

        new AsyncBuildCursorTask().execute();
    }

    /**
     * Replaces the queue with the given songs under playlist id 0; currentSongIndex must index
     * into that list.
     */
    public void initBySongHelperList(ArrayList<SongHelper> songHelperArrayList,int currentSongIndex) {

        mCurrentSongIndex = currentSongIndex;
        cleanPlaylist();
        // Set first, because setId below reads the id back from MusicApplication.
        MusicApplication.setPlaylistId(0);

        mediaItems.addAll(songHelperArrayList);
        playlistManager.setId(MusicApplication.getPlaylistId());
        playlistManager.setParameters(mediaItems, currentSongIndex);
        playlistManager.play(0, false);

        // Needed when starting an activity from a non-Activity context; without it startActivity
        // throws.
        Intent startPlayback = new Intent(context, NowPlayingActivity.class);
        startPlayback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startPlayback);

    }

    /**
     * Appends to the current list without clearing it, so repeated calls grow the queue and the
     * new song becomes the current one.
     */
    public void initPlaybackForOnlineSong(String title, String albumArt, String songUrl,long songDuration,String artistName) {

        // The same URL always yields the same id. A null songUrl throws here, before the list
        // changes.
        MusicApplication.setPlaylistId(songUrl.hashCode());

        SongHelper mSongHelper = new SongHelper();
        mSongHelper.populateOnlineSongData(title, albumArt, songUrl, songDuration, artistName);
        mediaItems.add(mSongHelper);


        // size() - 1 points at the song just appended, e.g. index 2 after the third call.
        playlistManager.setParameters(mediaItems, mediaItems.size() - 1);
        playlistManager.setId(MusicApplication.getPlaylistId());
        playlistManager.play(0, false);

        Intent startPlayback = new Intent(context, NowPlayingActivity.class);
        startPlayback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startPlayback);

    }

    /**
     * Fetches the playback cursor in a background thread,
     * so we don't hang up the UI.  The rest of the initPlayback method is
     * finished once the cursor is returned and populated.
     */
    class AsyncBuildCursorTask extends AsyncTask<Boolean, String, Cursor> {

        /**
         * Filled only on route 4, and read back in onPostExecute to restore playlist order.
         */
        private String[] audioIds;

        /**
         * Runs off the UI thread and ignores its Boolean arguments. Returns null for route 7 or
         * when any step throws.
         */
        @Override
        protected Cursor doInBackground(Boolean... params) {
            Cursor songsCursor = null;

            try {
                /** Fetch the cursor  */
                if (mPlaybackRouteId == Constants.PLAY_ALL_IN_FOLDER) {

                    songsCursor = MediaStoreAccessHelper.getAllSongsWithSelection(context, mQuerySelection, null, "_data ASC");


                } else if (mPlaybackRouteId == Constants.PLAY_ALL_IN_PLAYLIST) {

                    // On route 4 the selection holds a numeric playlist id. A non-numeric value
                    // throws NumberFormatException, which is caught below and leaves the cursor
                    // null.
                    audioIds = MediaStoreAccessHelper.getSongsFromPlayList(mApp.getApplicationContext(), Integer.parseInt(mQuerySelection));
                    // Overwrites the selection with an SQL fragment, e.g. ids {"5","9"} give " AND
                    // song_id IN (5,9)".
                    mQuerySelection = " AND song_id IN (" + Strings.implode(audioIds,",") + ")";
                    songsCursor = mApp.getDBAccessHelper()
                            .getFragmentCursor(context, mQuerySelection, Constants.SONGS_FRAGMENT);

                } else if (mPlaybackRouteId == Constants.PLAY_ONLINE_SONG) {

                    // Do nothing...

                } else {
                    Logs.verbose("SELECTION", "Do in background case else: " + mQuerySelection);
                    songsCursor = mApp.getDBAccessHelper()
                            .getPlaybackCursor(context, mQuerySelection, mPlaybackRouteId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return songsCursor;
        }

        @Override
        public void onPostExecute(Cursor songsCursor) {
            super.onPostExecute(songsCursor);
            try {

                if(mPlaybackRouteId == Constants.PLAY_ALL_IN_PLAYLIST)
                {

                    /* Keep the playlist's order by walking its ids and looking each one up in the cursor */
                    for(String audioId:audioIds){

                        // Rescans the whole cursor for each id, so 50 ids and 50 rows mean 2500
                        // row moves. An id with no row is skipped, and a repeated id adds the song
                        // again.
                        for(int i=0;i<songsCursor.getCount();i++){

                            songsCursor.moveToPosition(i);

                            if(audioId.equals(songsCursor.getString(songsCursor.getColumnIndex("song_id")))){

                            SongHelper mSongHelper = new SongHelper();

                            mSongHelper.setId(songsCursor.getLong(
                                    songsCursor.getColumnIndex("song_id")));
                            mSongHelper.setTitle(songsCursor.getString(
                                    songsCursor.getColumnIndex("title")));
                            mSongHelper.setAlbum(songsCursor.getString(
                                    songsCursor.getColumnIndex("album")));
                            mSongHelper.setArtist(songsCursor.getString(
                                    songsCursor.getColumnIndex("artist")));
                            mSongHelper.setAlbumArtist(songsCursor.getString(
                                    songsCursor.getColumnIndex("album_artist")));
                            mSongHelper.setDuration(songsCursor.getString(songsCursor.getColumnIndex("duration")));
                            mSongHelper.setFilePath(songsCursor.getString(
                                    songsCursor.getColumnIndex("file_path")));
                            mSongHelper.setAlbumArtPath(songsCursor.getString(songsCursor.getColumnIndex("album_art_path")));
                            mSongHelper.setSource(SongHelper.SOURCE_LOCAL);


                            /** Add it to the list of songs */
                            mediaItems.add(mSongHelper);

                                }
                        }
                    }
                } else {

                    // A fresh cursor starts before the first row, so the first moveToNext lands on
                    // row 0.
                    while (songsCursor.moveToNext()) {

                        SongHelper mSongHelper = new SongHelper();

                        // The determine* helpers below read the current row through this cursor,
                        // so they must run before it is cleared.
                        mSongHelper.setCursor(songsCursor);

                        mSongHelper.setId(songsCursor.getLong(mSongHelper.getIdColumnIndex()));
                        mSongHelper.setTitle(songsCursor.getString(mSongHelper.getTitleColumnIndex()));
                        mSongHelper.setAlbum(songsCursor.getString(mSongHelper.getAlbumColumnIndex()));
                        mSongHelper.setArtist(songsCursor.getString(mSongHelper.getArtistColumnIndex()));
                        mSongHelper.setAlbumArtist(songsCursor.getString(mSongHelper.getAlbumArtistColumnIndex()));
                        mSongHelper.setGenre(mSongHelper.determineGenreName(context));
                        mSongHelper.setDuration(mSongHelper.determineDuration());
                        mSongHelper.setFilePath(songsCursor.getString(mSongHelper.getFilePathColumnIndex()));
                        mSongHelper.setAlbumArtPath(mSongHelper.determineAlbumArtPath());
                        mSongHelper.setSource(mSongHelper.determineSongSource());
                        mSongHelper.setLocalCopyPath(mSongHelper.determineLocalCopyPath());
                        mSongHelper.setSavedPosition(mSongHelper.determineSavedPosition());
                        // Cleared so the stored song keeps no reference to the cursor.
                        mSongHelper.setCursor(null);


                        /** Add it to the list of songs */
                        mediaItems.add(mSongHelper);
                    }
                }
                songsCursor.close();


                /** Hand the songs and the start index to the playlist manager */
                playlistManager.setParameters(mediaItems, mCurrentSongIndex);

                /** Start playback */
                playlistManager.play(0, false);

                /** Start the now playing activity */
                Intent startPlayback = new Intent(context, NowPlayingActivity.class);
                startPlayback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startPlayback);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
