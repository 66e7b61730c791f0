/*
 * Drives the app end to end under Robolectric: an untagged copy of a catalogue track is put in the
 * media store, scanned into the library and shown under its file name. It is then played, so that
 * NowPlayingActivity fingerprints what Microphone hears. The test polls the file's tag until the
 * title matches, then checks the tags, the library row, the now-playing screen and, once that
 * activity is destroyed, the main list. A second play checks that StandInServer's request log
 * gains no recognize call. The helpers start playback and wait for the launched activity, count
 * logged recognize requests, and search a view tree for an exact text.
 */
package com.melmeria.activities;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.services.ServiceUtils;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import standin.AppHost;
import standin.Catalogue;
import standin.MediaStoreProvider;
import standin.Microphone;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingMagicRecognitionTest {

    /** An untagged local song is recognised while it plays; tags, row and lists follow, and it is not fingerprinted again. */
    @Test
    public void recognisesAPlayingLocalSong() throws Exception {
        MediaStoreProvider store = AppHost.setUp();
        // Index 3 is both the audio copied into the file and what Microphone later plays, so
        // recognition should return this track's title, artist and album.
        Catalogue.Track heard = Catalogue.tracks().get(3);
        File file = new File(store.musicFolder(), "pista01.mp3");
        Files.copy(heard.mp3().toPath(), file.toPath());
        // Deleting the tag leaves the file untagged, so the title check further down can only pass
        // once the app writes recognised tags back to disk.
        AudioFileIO.delete(AudioFileIO.read(file));
        // The media store row describes the file as untagged: its title is the file name, its
        // other fields are unknown, and its duration is 30000 ms.
        Catalogue.Track untagged = new Catalogue.Track();
        untagged.id = 9;
        untagged.title = "pista01";
        untagged.artist = untagged.album = untagged.genre = "<unknown>";
        untagged.duration_ms = 30000;
        store.addTrack(untagged, file, null);
        // AppHost is given the same path and the same 30000 ms duration as the media store row.
        AppHost.knowMedia(file.getAbsolutePath(), untagged.duration_ms);
        Application app = RuntimeEnvironment.getApplication();
        // The scan runs before MainActivity is built, so its list already shows the file-name
        // title pista01.
        ServiceUtils.startMusicScan(app, true);
        AppHost.idle(3000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(1000);
        assertTrue(shows(main.getWindow().getDecorView(), "pista01"));

        // Microphone is set before playback starts, so whatever the now-playing screen listens to
        // is the heard track.
        Microphone.hears(heard);
        ActivityController<NowPlayingActivity> nowPlaying = play(app, file);
        Tag tag = null;
        // Polls at most 200 times, 100 ms apart (about 20 s), rereading the tag from disk until
        // its title equals the heard title; getTagOrCreateDefault gives a non-null tag after the
        // first pass.
        for (int i = 0; i < 200 && (tag == null || !heard.title.equals(tag.getFirst(FieldKey.TITLE))); i++) {
            AppHost.idle(100);
            tag = AudioFileIO.read(file).getTagOrCreateDefault();
        }
        // One more 100 ms step after the new title is seen, before the row and the screens are
        // checked.
        AppHost.idle(100);
        assertEquals(heard.title, tag.getFirst(FieldKey.TITLE));
        assertEquals(heard.artist, tag.getFirst(FieldKey.ARTIST));
        assertEquals(heard.album, tag.getFirst(FieldKey.ALBUM));
        // The row is found by absolute file path, the same value the play helper filters on.
        try (Cursor row = DBAccessHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT title, artist, album, album_art_path FROM "
                + DBAccessHelper.MUSIC_LIBRARY_TABLE + " WHERE file_path = ?", new String[]{file.getAbsolutePath()})) {
            assertTrue(row.moveToFirst());
            assertEquals(heard.title + "|" + heard.artist + "|" + heard.album, row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2));
            assertTrue(row.getString(3).contains("midomi.com"));
        }
        assertTrue(shows(nowPlaying.get().getWindow().getDecorView(), heard.title));

        // Destroying the now-playing screen and letting 1 s pass brings MainActivity back; its
        // list must now show the recognised title and no longer the file name.
        nowPlaying.pause().stop().destroy();
        AppHost.idle(1000);
        assertTrue(shows(main.getWindow().getDecorView(), heard.title));
        assertFalse(shows(main.getWindow().getDecorView(), "pista01"));

        // Its art now comes from the recognition service, which marks it as recognised.
        int recognitions = recognitions();
        play(app, file);
        AppHost.idle(15000);
        assertEquals(recognitions, recognitions());
    }

    /**
     * Starts playback of only this file by adding a file_path clause to the kickstarter's
     * selection, then polls up to 100 times at 100 ms for the activity the app started and builds
     * NowPlayingActivity from that intent.
     */
    private static ActivityController<NowPlayingActivity> play(Application app, File file) {
        MusicApplication.getPlaybackKickstarter().initPlayback(app, " AND file_path = '" + file.getAbsolutePath() + "'", 0, 0, true, false);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            AppHost.idle(100);
            started = shadowOf(app).getNextStartedActivity();
        }
        return Robolectric.buildActivity(NowPlayingActivity.class, started).setup();
    }

    /**
     * StandInServer.log is never cleared here, so callers compare a count taken before with one
     * taken after.
     */
    private static int recognitions() {
        int count = 0;
        for (String request : StandInServer.log)
            count += request.contains("method=recognize") ? 1 : 0;
        return count;
    }

    /**
     * Depth-first search for a TextView whose text matches exactly, whatever its visibility; a
     * view that is neither a TextView nor a ViewGroup ends its branch with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
