/*
 * Drives the online search screen to download results and checks what reaches the device's
 * download manager and what follows when a download completes. Each test builds a fresh
 * OnlineScreen and picks results in one of three ways: through a row's overflow menu, through
 * multi-select long clicks, or through the artist browser. It then waits for requests to appear in
 * the shadow download manager. The requested and asked helpers turn recorded requests into "URL
 * title path" and "URL title" strings, so assertions compare plain text, and compare sets where
 * order is not fixed. Started services come back one at a time, so the single-download test drains
 * them before completing a download and sees only what the completion starts.
 */
package com.melmeria.online;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.melmeria.R;
import com.melmeria.activities.BrowserSubGridActivity;
import com.melmeria.model.SongSearchResults;
import com.melmeria.model.youtube.YoutubeDownloader;
import com.melmeria.services.BuildMusicLibraryService;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.AppHost;
import standin.DeviceDownloads;
import standin.Catalogue;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Results are downloaded through the device's download manager, then tagged and scanned. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A field, so JUnit's new instance per test gives each test a freshly set-up host and
     * MainActivity.
     */
    private final OnlineScreen screen = new OnlineScreen();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records each enqueued request under its id, from 0 upward, which requested and asked rely
     * on.
     */
    private final ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

    /**
     * Builds the row from the adapter with no recycled view, so its listeners are bound without a
     * layout pass.
     */
    private View row(int position) {
        ListView list = screen.list();
        return list.getAdapter().getView(position, null, list);
    }

    /** What the download with this id asks for: "URL title file". */
    private String requested(long id) {
        // For example, download 0 of the single-result test reads as the server URL, then "Aurora
        // Vélez - Luz de Mar", then the Music folder path.
        DownloadManager.Request request = downloads.getRequest(id);
        return shadowOf(request).getUri() + " " + shadowOf(request).getTitle() + " " + shadowOf(request).getDestination().getPath();
    }

    /** Every download's "URL title". */
    private Set<String> asked() {
        Set<String> asked = new HashSet<>();
        // Cuts at the first " /", where the absolute destination path begins, leaving "URL title";
        // ids are read as 0 to count minus one.
        for (long id = 0; id < downloads.getRequestCount(); id++)
            asked.add(requested(id).substring(0, requested(id).indexOf(" /")));
        return asked;
    }

    private Intent nextStartedService() {
        // Returns one started service per call, and null once none is left.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void oneResultIsDownloadedTaggedAndScanned() throws Exception {
        screen.enable("yegua").search("Luz de Mar", "Aurora Vélez").rows(1);
        row(0).findViewById(R.id.listViewOverflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never shown on screen, so the download item is picked by calling the menu's
        // click listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.download));
        // waitFor gives up after 3 s without failing, so the assertion that follows is what
        // catches a missing request.
        OnlineScreen.waitFor(() -> downloads.getRequestCount() == 1);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        assertEquals(StandInServer.fileUrl("media/luz_de_mar.mp3") + " Aurora Vélez - Luz de Mar " + music + "/Aurora Vélez - Luz de Mar.mp3", requested(0));

        while (nextStartedService() != null) ;
        // The loop above has drained the services started earlier, so the next started service can
        // only come from this completion.
        File file = DeviceDownloads.complete(0);
        // Advances the main looper's clock so delayed work after completion, the tagging and the
        // scan start, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        // The cover goes into the tag as a linked image URL pointing at the album art.
        assertEquals(StandInServer.fileUrl("media/cover_horizonte.png"), AudioFileIO.read(file).getTag().getFirstArtwork().getImageUrl());
        assertEquals(BuildMusicLibraryService.class.getName(), nextStartedService().getComponent().getClassName());
        // The download is done with: announcing it again starts nothing.
        DeviceDownloads.complete(0);
        // The clock is advanced again, so any delayed reaction would show up before the check
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertNull(nextStartedService());
    }

    @Test
    public void selectedResultsAreAllRequested() throws Exception {
        // Idling a second of looper time lets providers that post their rows late add them too.
        screen.enable("yegua", "paloma").search("Aurora", "");
        AppHost.idle(1000);
        ListView list = screen.list();
        Set<String> expected = new HashSet<>();
        for (int position : new int[]{0, 3}) {
            SongSearchResults.SongSearchResultItem item = screen.rows(4).get(position);
            // A long click marks the row as selected instead of opening it.
            list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, 0);
            // Results without a video id carry their own download URL; YouTube ones are expected
            // to resolve through the catalogue to the server's file for that video.
            expected.add((item.id == null ? item.downloadUrl : StandInServer.fileUrl(Catalogue.byVideoId(item.id.videoId).file)) + " " + item.snippet.title);
        }
        // With rows selected, the floating button downloads the selection.
        screen.main.findViewById(R.id.fab).performClick();
        OnlineScreen.waitFor(() -> downloads.getRequestCount() == 2);
        assertEquals(expected, asked());
    }

    @Test
    public void wholeAlbumRequestsEachTrack() throws Exception {
        // The browser opens on the artist named by headerText and fills its album grid
        // asynchronously.
        Intent artist = new Intent(app, BrowserSubGridActivity.class).putExtra("headerText", "Aurora Vélez");
        BrowserSubGridActivity browser = Robolectric.buildActivity(BrowserSubGridActivity.class, artist).setup().get();
        GridView albums = (GridView) browser.findViewById(R.id.browserSubGridView);
        OnlineScreen.waitFor(() -> albums.getAdapter() != null);
        // Opening album 0 loads its track list; the list's adapter appearing is the signal to go
        // on.
        albums.performItemClick(null, 0, 0);
        OnlineScreen.waitFor(() -> ((ListView) browser.findViewById(R.id.browserSubListView)).getAdapter() != null);
        browser.findViewById(R.id.browserSubDownloadFab).performClick();
        OnlineScreen.waitFor(() -> downloads.getRequestCount() == 2);
        // Album downloads are titled by the bare track title, unlike the single download's "artist
        // - title".
        assertEquals(new HashSet<>(Arrays.asList(StandInServer.fileUrl("media/luz_de_mar.mp3") + " Luz de Mar",
                StandInServer.fileUrl("media/camino_rojo.mp3") + " Camino Rojo")), asked());

        // An album the lookup knows no tracks of closes the dialog and tells of the error.
        YoutubeDownloader.startDownloadEntireAlbum(browser, "Aurora Vélez", "Sin Pistas");
        // The album download was started directly with an album name the lookup has no tracks for.
        OnlineScreen.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Checked again because waitFor does not fail when its 3 s run out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ha ocurrido un error obteniendo el enlace", ShadowToast.getTextOfLatestToast());
    }
}
