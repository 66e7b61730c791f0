package com.melmeria.library;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melmeria.activities.MainActivity;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.services.ServiceUtils;
import com.talleza.utilities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The library scan, from ServiceUtils.startMusicScan to the songs list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {
    /** Scans the media store as the app does and waits until the tags are reread and covers fetched. */
    static List<String> scan() {
        Events events = new Events();
        ServiceUtils.startMusicScan(RuntimeEnvironment.getApplication(), true);
        events.await("REFRESH_LIST", 2);
        return events.posted;
    }

    @Test
    public void scanFillsTheLibraryThenTheSongsListShowsIt() {
        AppHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // A media store that did not read a file's tags names the song after the file.
        ContentValues untagged = new ContentValues();
        untagged.put(MediaStore.Audio.Media.TITLE, "rio_lento");
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, untagged, "_id = 4", null);
        // A guest sings on Horizonte, whose album artist stays Aurora Vélez.
        ContentValues guest = new ContentValues();
        guest.put(MediaStore.Audio.Media.ARTIST, "Invitado");
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, guest, "_id = 2", null);
        // A process killed mid-scan left its flag; the next process scans all the same.
        Preferences.writeSharedPreference(app, "isRunningFullScan", true);
        ((MusicApplication) app).onCreate();

        assertEquals(Arrays.asList("FINISH_FULL_SCAN", "REFRESH_LIST", "REFRESH_LIST"), scan());
        assertTrue(Preferences.readSharedPreference(app, "is_music_library_builded", false));
        DBAccessHelper db = DBAccessHelper.getInstance(app);
        Cursor rows = db.getReadableDatabase().rawQuery("SELECT title, artist, album, genre, year, duration, "
                + "album_art_path FROM MusicLibraryTable ORDER BY song_id", null);
        assertEquals(4, rows.getCount());
        rows.moveToLast();
        // The title comes from the file's ID3 tag, the art from the media store's album.
        assertEquals("Río Lento|Marta Quirós|Orillas|Jazz|2012|0:04", rows.getString(0) + "|" + rows.getString(1)
                + "|" + rows.getString(2) + "|" + rows.getString(3) + "|" + rows.getString(4) + "|" + rows.getString(5));
        assertTrue(rows.getString(6), rows.getString(6).endsWith("Music/cover_orillas.png"));
        rows.close();
        assertEquals(16, db.getAllEQPresets().getCount());
        rows = db.getReadableDatabase().rawQuery("SELECT songs_count FROM MusicLibraryTable WHERE song_id = 2", null);
        rows.moveToFirst();
        assertEquals("2 canciones", rows.getString(0));
        rows.close();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(500);
        assertEquals(Arrays.asList("Camino Rojo", "Aurora Vélez", "0:03", "Luz de Mar", "Aurora Vélez", "0:03",
                "Noche Eléctrica", "Los Cometas", "0:02", "Río Lento", "Marta Quirós", "0:04"),
                LibraryListsTest.shown(main));
    }
}
