/*
 * Deletes an audio file from storage in the background, then removes its row from the app database
 * by file path. Back on the main thread it toasts the outcome and, on success, posts
 * "REFRESH_LIST" on the default EventBus.
 */
package com.welrevan.acemusic.player.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melmeria.R;
import com.melmeria.core.MusicApplication;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AsyncDeleteSong extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String filePath;

    public AsyncDeleteSong(Context c, String strFilePath){

        mContext = c;
        this.filePath = strFilePath;

    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // A file that delete() can't remove but that no longer exists, such as one already gone,
        // still has its database row removed.
        File file = new File(filePath);
        // A file that stays keeps its row, and the user is told.
        if (!file.delete() && file.exists())
            return false;
        ((MusicApplication) mContext.getApplicationContext()).getDBAccessHelper().deleteSongByFilePath(filePath);
        return true;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(result){

            Toast.makeText(mContext, "Canción eliminada" , Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post("REFRESH_LIST");

        } else {
            Toast.makeText(mContext, R.string.error, Toast.LENGTH_SHORT).show();
        }


    }
}
