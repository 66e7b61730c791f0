package com.melmeria.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.talleza.utilities.Logs;
import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.utilities.Protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches a cover from the app's own API for each library song that has none, by its title and
 * artist, saves it in the app's files and stores its path in album_art_path.
 */
public class AutoFetchAlbumArtService extends IntentService {

    public AutoFetchAlbumArtService() {
        super("AutoFetchAlbumArtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DBAccessHelper dbAccessHelper = ((MusicApplication) getApplicationContext()).getDBAccessHelper();
        Cursor songs = dbAccessHelper.getReadableDatabase().query(DBAccessHelper.MUSIC_LIBRARY_TABLE,
                new String[]{"song_id", "title", "artist"}, "album_art_path IS NULL OR album_art_path = ''",
                null, null, null, null);
        while (songs.moveToNext()) {
            String url = getString(R.string.domain_app) + "/api/api.php?method=get_cover&term="
                    + Uri.encode(songs.getString(1) + " " + songs.getString(2));
            File cover = new File(getFilesDir(), "cover_" + songs.getString(0));
            // A song with no cover on the server (404) keeps its empty path, and no file is made.
            try (InputStream in = Protocol.Get(url); OutputStream out = new FileOutputStream(cover)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } catch (IOException e) {
                Logs.error("AutoFetchAlbumArtService", e.toString());
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("album_art_path", cover.getAbsolutePath());
            dbAccessHelper.getWritableDatabase().update(DBAccessHelper.MUSIC_LIBRARY_TABLE, values,
                    "song_id = ?", new String[]{songs.getString(0)});
        }
        songs.close();
        // The lists reload to show the new covers.
        EventBus.getDefault().post("REFRESH_LIST");
    }
}
