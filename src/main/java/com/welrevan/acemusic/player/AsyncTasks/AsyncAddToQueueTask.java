package com.welrevan.acemusic.player.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

public class AsyncAddToQueueTask extends AsyncTask<Boolean, Void, Boolean> {

    public AsyncAddToQueueTask(Context context, Fragment fragment, String enqueueType, String artistName,
                               String albumArtistName, String albumName, String songTitle, String genreName,
                               String playlistId, String playlistName) {
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        return false;
    }
}
