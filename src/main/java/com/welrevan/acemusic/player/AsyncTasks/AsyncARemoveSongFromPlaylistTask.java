/*
 * Removes one song from a MediaStore playlist in the background, then reports the result with a
 * toast. doInBackground deletes the playlist member rows whose audio id matches the song and
 * returns the count; onPostExecute treats a count above zero as success and only then posts the
 * callback.
 */
package com.welrevan.acemusic.player.AsyncTasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melmeria.R;

public class AsyncARemoveSongFromPlaylistTask extends AsyncTask<String, Integer, Integer> {

    private Context mContext;
    private String mPlaylistId;
    private String songId;
    private Runnable mCallback;

    public AsyncARemoveSongFromPlaylistTask(Context mContext, String songId, String mPlaylistId,   Runnable mCallback) {
        this.mContext = mContext;
        this.mPlaylistId = mPlaylistId;
        this.songId = songId;
        this.mCallback = mCallback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The playlist id must parse as a long; the arguments passed to execute are never read.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(mPlaylistId));
        String where = MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?";
        String[] whereVal = {songId};

        return mContext.getContentResolver().delete(uri, where, whereVal);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result > 0) {
            Toast.makeText(mContext, "Canción eliminada de la playlist", Toast.LENGTH_SHORT).show();
            // Posting queues the callback on the main looper, so it runs after this method returns
            // rather than inside it.
            new Handler().post(mCallback);
        } else {
            Toast.makeText(mContext, R.string.playlist_could_not_be_modified, Toast.LENGTH_SHORT).show();
        }
    }
}
