/*
 * Tests the lower layers the library screens rest on. Preferences stores an int that reads back as
 * a long, and DiskCache entries expire after their lifetime in seconds.
 * DBAccessHelper.getFragmentCursor groups rows by artist, album or genre with a songs_in_group
 * count, and the artwork service fills album_art_path. The song helper inserts bare
 * MusicLibraryTable rows directly, and groups turns a cursor into name:count strings and closes
 * it.
 */
package com.melmeria.library;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.services.ServiceUtils;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppHost;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the library rests on: preferences, the disk cache, the groups and the covers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anIntWrittenReadsBackAsLong() {
        // The int is written, then read with a long default of 1; getting 7L back shows the stored
        // value was read and the default was not used.
        int executions = 7;
        Preferences.writeSharedPreference(app, "executions", executions);
        assertEquals(7L, Preferences.readSharedPreference(app, "executions", 1L));
    }

    @Test
    public void diskCacheValuesExpire() throws InterruptedException {
        // The third argument is the lifetime in seconds: after a real 1.1 s sleep the 1 s entry is
        // gone, while the 60 s entry stays until it is removed.
        DiskCache.get(app).put("short", "a", 1);
        DiskCache.get(app).put("long", "b", 60);
        assertEquals("a", DiskCache.get(app).getAsString("short"));
        Thread.sleep(1100);
        assertNull(DiskCache.get(app).getAsString("short"));
        assertEquals("b", DiskCache.get(app).getAsString("long"));
        DiskCache.get(app).remove("long");
        assertNull(DiskCache.get(app).getAsString("long"));
    }

    /**
     * The empty album_art_path marks a song without a cover, which is what the cover test starts
     * from.
     */
    private static void song(DBAccessHelper db, String id, String title, String artist, String album, String genre) {
        ContentValues song = new ContentValues();
        song.put("song_id", id);
        song.put("title", title);
        song.put("artist", artist);
        song.put("album", album);
        song.put("genre", genre);
        song.put("album_art_path", "");
        db.getWritableDatabase().insert("MusicLibraryTable", null, song);
    }

    /**
     * Reads onward from the cursor's current position, so it expects a fresh cursor; each row
     * becomes name:count, for example Ana:2.
     */
    private static List<String> groups(Cursor cursor, String column) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext())
            rows.add(cursor.getString(cursor.getColumnIndex(column)) + ":" + cursor.getInt(cursor.getColumnIndex("songs_in_group")));
        cursor.close();
        return rows;
    }

    @Test
    public void fragmentCursorsGiveOneRowPerGroup() {
        DBAccessHelper db = DBAccessHelper.getInstance(app);
        song(db, "1", "Uno", "Ana", "Mar", "Pop");
        song(db, "2", "Dos", "Ana", "Cielo", "Pop");
        song(db, "3", "Tres", "Beto", "Mar", "Rock");
        // Mode 0 groups by artist: Ana has songs 1 and 2 and Beto has song 3, giving Ana:2 and
        // Beto:1.
        assertEquals(Arrays.asList("Ana:2", "Beto:1"), groups(db.getFragmentCursor(app, "", 0), "artist"));
        // Albums of the same name by different artists stay apart.
        assertEquals(Arrays.asList("Cielo:1", "Mar:1", "Mar:1"), groups(db.getFragmentCursor(app, "", 2), "album"));
        assertEquals(Arrays.asList("Pop:2", "Rock:1"), groups(db.getFragmentCursor(app, "", 5), "genre"));
        // The second argument is appended to the selection: limited to Pop, only Ana's songs 1 and
        // 2 remain, giving Cielo:1 and Mar:1.
        assertEquals(Arrays.asList("Cielo:1", "Mar:1"), groups(db.getFragmentCursor(app, " AND genre = 'Pop'", 2), "album"));
        // Mode 3 gives one row per song, 3 in all, not one per group.
        assertEquals(3, db.getFragmentCursor(app, "", 3).getCount());
    }

    @Test
    public void coversAreFetchedForSongsWithoutOne() {
        AppHost.setUp();
        DBAccessHelper db = DBAccessHelper.getInstance(app);
        song(db, "1", "Luz de Mar", "Aurora Vélez", "Horizonte", "Pop");
        song(db, "2", "Canción sin portada", "Nadie", "Nada", "Pop");
        // Events registers in its constructor, before the service starts, so the REFRESH_LIST post
        // is seen; await lets up to 10 s pass.
        Events events = new Events();
        ServiceUtils.startGetArtworksService(app);
        events.await("REFRESH_LIST", 1);
        Cursor rows = db.getReadableDatabase().rawQuery("SELECT album_art_path FROM MusicLibraryTable ORDER BY song_id", null);
        rows.moveToFirst();
        File cover = new File(rows.getString(0));
        // The first song's cover is a file of more than 600 bytes in the app's files directory,
        // while the second song keeps its empty path.
        assertTrue(cover.getPath(), cover.length() > 600 && cover.getParentFile().equals(app.getFilesDir()));
        rows.moveToNext();
        assertEquals("", rows.getString(0));
        rows.close();
        // The logged lookup joins title and artist with a space and percent-encodes them, with é
        // sent as its UTF-8 bytes %C3%A9.
        assertTrue(StandInServer.log.contains("music-api.example/api/api.php?method=get_cover&term=Luz%20de%20Mar%20Aurora%20V%C3%A9lez"));
    }
}
