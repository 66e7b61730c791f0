/*
 * Deletes a playlist on a background thread through MediaStoreAccessHelper, then on the main
 * thread shows a toast and queues the caller's callback; the execute arguments are not read.
 */
package com.welrevan.acemusic.player.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.melmeria.R;
import com.melmeria.helpers.MediaStoreAccessHelper;

public class AsyncDeletePlaylistTask extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String mPlaylistId;
    private Runnable mCallback;

    public AsyncDeletePlaylistTask(Context c, String playlistId, Runnable callback){

        mContext = c;
        mPlaylistId = playlistId;
        mCallback = callback;

    }

    @Override
    protected Boolean doInBackground(String... strings) {

        MediaStoreAccessHelper.deletePlaylist(mContext, mPlaylistId);
        // The result is true whatever deletePlaylist does, so onPostExecute reaches the toast
        // branch whenever this returns.
        return true;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(result){

            Toast.makeText(mContext, R.string.playlist_deleted, Toast.LENGTH_SHORT).show();
            // This runs on the main thread, so the Handler posts to the main looper and the
            // callback runs after the current message.
            new Handler().post(mCallback);

        }

    }
}
