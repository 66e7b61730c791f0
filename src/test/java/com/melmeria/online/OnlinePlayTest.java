/*
 * Checks that tapping a search result queues and plays it, and where the played URL comes from for
 * each provider. playFirst waits for one row and taps it. It then checks that the playlist manager
 * reports PLAYING and that NowPlayingActivity was started, and returns the current item. A YouTube
 * result plays the MP3 a converter site serves, and another provider's result streams its own URL.
 * An unknown video ends in the error toast after each converter site was asked.
 */
package com.melmeria.online;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.melmeria.R;
import com.melmeria.activities.NowPlayingActivity;
import com.melmeria.core.MusicApplication;
import com.melmeria.data.Providers;
import com.melmeria.model.SongSearchResults;
import com.melmeria.model.youtube.YoutubeDownloader;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;
import com.welrevan.acemusic.player.Helpers.SongHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A result plays, a YouTube one through the converter sites. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {
    private final OnlineScreen screen = new OnlineScreen();

    /** Taps the first result and waits until it plays. */
    private SongHelper playFirst() throws Exception {
        // Blocks until at least one result row exists, or 3 s pass.
        screen.rows(1);
        ListView list = screen.list();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Resolving the result's link goes through network requests, so the item may appear some
        // polls after the tap.
        OnlineScreen.waitFor(() -> MusicApplication.getPlaylistManager().getCurrentItem() != null);
        // A short advance of the clock lets the playback state move to PLAYING.
        AppHost.idle(100);
        assertEquals(PlaybackState.PLAYING, MusicApplication.getPlaylistManager().getCurrentPlaybackState());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), started.getComponent().getClassName());
        return MusicApplication.getPlaylistManager().getCurrentItem();
    }

    @Test
    public void youtubeResultPlaysTheConvertersMp3() throws Exception {
        screen.enable("yegua").search("Noche Eléctrica", "Los Cometas");
        SongHelper playing = playFirst();
        // The file path is the server URL of the MP3 the converter serves, and the title joins
        // artist and song as "artist - title".
        assertEquals(StandInServer.fileUrl("media/noche_electrica.mp3"), playing.getFilePath());
        assertEquals("Los Cometas - Noche Eléctrica", playing.getTitle());
    }

    @Test
    public void otherResultStreamsAndNextDownloadsIt() throws Exception {
        screen.enable("paloma").search("Río Lento", "Marta Quirós");
        SongHelper playing = playFirst();
        assertEquals(StandInServer.fileUrl("media/rio_lento.mp3"), playing.getFilePath());
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        // Next on the now playing screen enqueues a download of the streamed song, recorded as
        // request 0.
        nowPlaying.findViewById(R.id.nextButton).performClick();
        DownloadManager.Request request = shadowOf((DownloadManager) nowPlaying.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(playing.getFilePath(), shadowOf(request).getUri().toString());
        // The request is titled with the bare song title.
        assertEquals("Río Lento", shadowOf(request).getTitle());
    }

    @Test
    public void unknownVideoFallsBackToTheError() throws Exception {
        SongSearchResults.SongSearchResultItem item = SongSearchResults.getFromData("Perdida", "Nadie", "", null);
        item.provider = Providers.YOUTUBE;
        item.id = new SongSearchResults.Id();
        item.id.videoId = "Perdida0001";
        // The server log is shared across tests, so only entries added after this point are
        // checked.
        int before = StandInServer.log.size();
        YoutubeDownloader.startPlayer(screen.main, item);
        OnlineScreen.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Ha ocurrido un error obteniendo el enlace", ShadowToast.getTextOfLatestToast());
        String asked = StandInServer.log.subList(before, StandInServer.log.size()).toString();
        // The pattern requires the three converter sites in this order, with the first two asked
        // about the video id.
        assertTrue(asked, asked.matches(".*youtubeinmp3.com/fetch/.*Perdida0001.*youtube-mp3.org/a/itemInfo/.*Perdida0001.*saveitoffline.com/request.php.*"));
        // Nothing was queued after the failure.
        assertNull(MusicApplication.getPlaylistManager().getCurrentItem());
    }
}
