/*
 * Robolectric tests of the now-playing screen, driven through the shared PlaylistManager. A test
 * either scans the library and then taps or views a song, or hands the manager a queue built from
 * Catalogue tracks, and then opens NowPlayingActivity. assertPlaying checks queue position,
 * playback state, the MediaPlayer's data source and the pager page together. setUp records every
 * MediaPlayer that gets created, and assertPlaying expects the first one to carry each song in
 * turn. Time passes through AppHost.idle; idleUntil polls for answers that arrive in real time.
 */
package com.melmeria.activities;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;
import com.melmeria.R;
import com.melmeria.adapters.PlaylistPagerAdapter;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;
import com.melmeria.fragments.PlaylistPagerFragment;
import com.melmeria.services.ServiceUtils;
import com.welrevan.acemusic.player.Helpers.SongHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AppHost;
import standin.Catalogue;
import standin.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingActivityTest {
    /**
     * Filled by the create listener in creation order, so index 0 is the first player built during
     * the test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MediaStoreProvider mediaStore;
    private Application app;

    @Before
    public void setUp() {
        // AppHost.setUp returns the media store, whose music folder gives the paths of the library
        // files.
        mediaStore = AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** A tapped song of the library list plays in NowPlaying; pause, next, previous, seek, swipe. */
    @Test
    public void tappedSongPlaysAndIsControlled() {
        scanLibrary();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(2000);
        // Tapping row 1 starts playback of the song at queue position 1 and starts NowPlaying,
        // which openNowPlaying(true) then picks up.
        shadowOf((ListView) main.findViewById(R.id.generalListView)).performItemClick(1);
        NowPlayingActivity nowPlaying = openNowPlaying(true);
        assertPlaying(nowPlaying, 1, "Luz de Mar");

        nowPlaying.findViewById(R.id.playPauseButtonBackground).performClick();
        assertEquals(PlaybackState.PAUSED, manager().getCurrentPlaybackState());
        assertFalse(players.get(0).isPlaying());

        // A user seek is replayed through the bar's listener as start touch, progress and stop
        // touch. 2000 ms must move the player and show "00:02".
        SeekBar seekBar = (SeekBar) nowPlaying.findViewById(R.id.nowPlayingSeekBar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(seekBar);
        seek.onProgressChanged(seekBar, 2000, true);
        seek.onStopTrackingTouch(seekBar);
        AppHost.idle(100);
        assertEquals(2000, players.get(0).getCurrentPosition());
        assertEquals("00:02", ((TextView) nowPlaying.findViewById(R.id.seekbarIndicatorText)).getText().toString());

        // Next moves to position 2 and previous moves back to 1, each on the same player.
        nowPlaying.findViewById(R.id.nextButton).performClick();
        AppHost.idle(200);
        assertPlaying(nowPlaying, 2, "Noche Eléctrica");
        nowPlaying.findViewById(R.id.previousButton).performClick();
        AppHost.idle(200);
        assertPlaying(nowPlaying, 1, "Luz de Mar");

        // A swipe settles the pager on the next page.
        ((ViewPager) nowPlaying.findViewById(R.id.nowPlayingPlaylistPager)).setCurrentItem(2, false);
        AppHost.idle(200);
        assertPlaying(nowPlaying, 2, "Noche Eléctrica");
    }

    /** An ACTION_VIEW intent for a library file plays it. */
    @Test
    public void viewIntentPlaysTheFile() {
        scanLibrary();
        // A file in the library's music folder is handed to MainActivity as a view intent.
        Uri file = Uri.fromFile(new File(mediaStore.musicFolder(), "rio_lento.mp3"));
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, file)).setup();
        AppHost.idle(500);
        assertPlaying(openNowPlaying(true), 0, "Río Lento");
    }

    /** Previous at the start restarts the first song; next at the end changes nothing; the end of the queue closes NowPlaying. */
    @Test
    public void queueStopsAtItsEnds() {
        // The queue keeps Catalogue order, not the order of the titles given.
        manager().setParameters(queue("Luz de Mar", "Camino Rojo"), 0);
        manager().play(0, false);
        // Opened with false: the screen is built from a plain intent, as the notification does,
        // because play() started no activity.
        NowPlayingActivity nowPlaying = openNowPlaying(false);
        AppHost.idle(1000);
        int played = players.get(0).getCurrentPosition();
        nowPlaying.findViewById(R.id.previousButton).performClick();
        AppHost.idle(100);
        assertPlaying(nowPlaying, 0, "Luz de Mar");
        // After a second of playing, previous at position 0 restarts the song, so the player's
        // position goes back.
        assertTrue(players.get(0).getCurrentPosition() < played);

        // Three seconds let the first song end and the queue move on to the last entry, where next
        // is disabled and a click on it changes nothing.
        AppHost.idle(3000);
        assertPlaying(nowPlaying, 1, "Camino Rojo");
        assertFalse(nowPlaying.findViewById(R.id.nextButton).isEnabled());
        nowPlaying.findViewById(R.id.nextButton).performClick();
        assertPlaying(nowPlaying, 1, "Camino Rojo");

        AppHost.idle(3000);
        // When the last song ends the manager stops and the screen finishes.
        assertEquals(PlaybackState.STOPPED, manager().getCurrentPlaybackState());
        assertTrue(nowPlaying.isFinishing());
    }

    /** Lyrics of the playing song (none found for an unknown one), its video, an equalizer preset. */
    @Test
    public void lyricsVideoAndEqualizerOfThePlayingSong() throws ReflectiveOperationException {
        scanLibrary();
        manager().setParameters(queue("Luz de Mar"), 0);
        manager().play(0, false);
        NowPlayingActivity nowPlaying = openNowPlaying(false);

        // A click on shuffleButton shows a dialog whose text must be the first catalogue track's
        // lyrics.
        nowPlaying.findViewById(R.id.shuffleButton).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(Catalogue.tracks().get(0).lyrics,
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        PlaylistPagerFragment page = currentPage(nowPlaying);
        // A title that is not in the catalogue ends in a toast that reports the lyrics as not
        // found.
        page.getLyrics("Canción Desconocida");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.lyrics_not_found), ShadowToast.getTextOfLatestToast());

        // A click on repeatButton starts a view intent whose search_query is the title and the
        // artist joined by a space.
        nowPlaying.findViewById(R.id.repeatButton).performClick();
        Intent video = shadowOf(nowPlaying).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("Luz de Mar Aurora Vélez", video.getData().getQueryParameter("search_query"));

        // startEqualizer shows the preset list, and the preset is found by its label.
        page.startEqualizer();
        MaterialDialog presets = (MaterialDialog) ShadowDialog.getLatestDialog();
        int bass = presets.getItems().indexOf("Sólo Bajo");
        // The host keeps no list of audio effects at this SDK, nor a band level range: the
        // session's equalizer is reached by its field and is on once a preset is applied.
        Equalizer equalizer = (Equalizer) field(field(nowPlaying, "equalizerHelper"), "mEqualizer");
        assertFalse(equalizer.getEnabled());
        presets.onItemSelected(presets, new View(nowPlaying), bass, "Sólo Bajo", false);
        assertTrue(equalizer.getEnabled());
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses; a missing
     * name throws NoSuchFieldException, which reaches the test.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Lets time pass until the condition holds: the API answers in real time. */
    private static void idleUntil(BooleanSupplier condition) {
        // At most 100 rounds of 100 ms, so 10 s of idle time. It returns without failing, and the
        // caller's next assertion reports a timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            AppHost.idle(100);
    }

    private void scanLibrary() {
        // Runs the music scan and idles 3 s so the library is filled before a test reads it.
        ServiceUtils.startMusicScan(app, true);
        AppHost.idle(3000);
    }

    private List<SongHelper> queue(String... titles) {
        List<SongHelper> queue = new ArrayList<>();
        // Keeps each catalogue track whose title was asked for, pointing its file and cover at the
        // copies in the music folder and marking it as local.
        for (Catalogue.Track track : Catalogue.tracks()) {
            if (Arrays.asList(titles).contains(track.title)) {
                SongHelper song = new SongHelper();
                song.setTitle(track.title);
                song.setArtist(track.artist);
                song.setFilePath(new File(mediaStore.musicFolder(), track.mp3().getName()).getAbsolutePath());
                song.setAlbumArtPath(new File(mediaStore.musicFolder(), track.coverFile().getName()).getAbsolutePath());
                song.setSource(SongHelper.SOURCE_LOCAL);
                queue.add(song);
            }
        }
        return queue;
    }

    /** Opens NowPlaying as the app started it, or as the notification opens it. */
    private NowPlayingActivity openNowPlaying(boolean started) {
        // true takes the activity the app started from the application's shadow queue; false
        // builds a plain intent. Either way the intent must target NowPlayingActivity.
        Intent intent = started ? shadowOf(app).getNextStartedActivity() : new Intent(app, NowPlayingActivity.class);
        assertEquals(NowPlayingActivity.class.getName(), intent.getComponent().getClassName());
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class, intent).setup().get();
        AppHost.idle(200);
        return nowPlaying;
    }

    private static PlaylistManager manager() {
        return MusicApplication.getPlaylistManager();
    }

    private static PlaylistPagerFragment currentPage(NowPlayingActivity nowPlaying) {
        ViewPager pager = (ViewPager) nowPlaying.findViewById(R.id.nowPlayingPlaylistPager);
        // The adapter's reference map is keyed by page position, so this gives the fragment on the
        // current page.
        return ((PlaylistPagerAdapter) pager.getAdapter()).getmPageReferenceMap().get(pager.getCurrentItem());
    }

    /** The queue is at the position and plays that song's file, which its page shows. */
    private void assertPlaying(NowPlayingActivity nowPlaying, int position, String title) {
        SongHelper current = manager().getCurrentItem();
        assertEquals(position, manager().getCurrentPosition());
        assertEquals(title, current.getTitle());
        assertEquals(PlaybackState.PLAYING, manager().getCurrentPlaybackState());
        assertTrue(players.get(0).isPlaying());
        // The first player's data source must be the current song's file, which ties the manager's
        // item to what is actually playing.
        assertEquals(DataSource.toDataSource(current.getFilePath()), shadowOf(players.get(0)).getDataSource());
        ViewPager pager = (ViewPager) nowPlaying.findViewById(R.id.nowPlayingPlaylistPager);
        // The pager's page and the title shown on it must match the queue position.
        assertEquals(position, pager.getCurrentItem());
        assertEquals(title, ((TextView) currentPage(nowPlaying).getView().findViewById(R.id.playlistPagerSongTitle)).getText().toString());
    }
}
