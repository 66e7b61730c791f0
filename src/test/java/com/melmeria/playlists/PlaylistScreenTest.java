/*
 * Checks the playlist screens against the media store: opening a playlist from the drawer, playing
 * from it, reordering by drag, removing a song, and the playlist songs list inside MainActivity.
 * Playlists are inserted by Screens.playlist with song ids 3, 1 and 4, which the shown titles map
 * to Noche Eléctrica, Luz de Mar and Río Lento. Each change is checked twice: in the playlist's
 * stored member ids and in the titles the list shows.
 */
package com.melmeria.playlists;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.melmeria.R;
import com.melmeria.activities.MainActivity;
import com.melmeria.activities.SongsInPlaylistActivity;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;
import com.melmeria.fragments.ListViewFragment;
import com.melmeria.helpers.MediaStoreAccessHelper;
import com.melmeria.utilities.ColorUtilities;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The playlist screen, from a tap in the drawer's playlists list. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreenTest {

    @Test
    public void playlistShowsPlaysReordersAndRemoves() {
        MainActivity main = Screens.start();
        long id = Screens.playlist("Favoritas", 3, 1, 4);
        Screens.tap(Screens.playlists(main), 0);
        // Tapping the playlist asks to start SongsInPlaylistActivity; Robolectric does not launch
        // it, so its intent is used to build the activity by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        SongsInPlaylistActivity screen = Robolectric.buildActivity(SongsInPlaylistActivity.class, open).setup().get();
        Screens.settle();
        assertEquals("Favoritas", screen.getTitle().toString());
        ListView songs = Screens.list(screen, R.id.dragSortListView);
        assertEquals(Arrays.asList("Noche Eléctrica", "Luz de Mar", "Río Lento"), Screens.titles(songs));

        // Tapping row 2 queues the whole playlist, three songs, starting at Río Lento.
        Screens.tap(songs, 2);
        PlaylistManager queue = MusicApplication.getPlaylistManager();
        assertEquals("Río Lento", queue.getCurrentItem().getTitle());
        assertEquals(3, queue.getItemCount());

        // A drop of the first song on the last place.
        ((DragSortListView) songs).moveItem(0, 2);
        Screens.settle();
        // Moving position 0 to 2 turns ids 3, 1, 4 into 1, 4, 3 in the store.
        assertArrayEquals(new String[]{"1", "4", "3"}, MediaStoreAccessHelper.getSongsFromPlayList(screen, (int) id));
        assertEquals(Arrays.asList("Luz de Mar", "Río Lento", "Noche Eléctrica"), Screens.titles(songs));
        // The queue keeps playing Río Lento, now second, with Noche Eléctrica after it.
        assertEquals("Río Lento", queue.getCurrentItem().getTitle());
        // The queue follows the new order: Río Lento stays current, and the moved Noche Eléctrica
        // comes right after it.
        assertEquals("Noche Eléctrica", queue.getItem(queue.getCurrentPosition() + 1).getTitle());

        // Row 0 is now Luz de Mar, id 1, so confirming its removal leaves 4, 3.
        Screens.overflow(songs, 0, R.id.remove_from_playlist);
        Screens.press(screen, "DeleteSongFromPlaylistWarningDialog", AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"4", "3"}, MediaStoreAccessHelper.getSongsFromPlayList(screen, (int) id));
        assertEquals(Arrays.asList("Río Lento", "Noche Eléctrica"), Screens.titles(songs));
    }

    /** The list of a playlist's songs (fragment 15) shows songs and plays from that playlist. */
    @Test
    public void songsInPlaylistListPlaysFromItsPlaylist() {
        MainActivity main = Screens.start();
        long id = Screens.playlist("Favoritas", 3, 1, 4);
        Bundle args = new Bundle();
        // Fragment id 15 selects the playlist songs list; the playlist id travels as a string.
        args.putInt("FragmentId", 15);
        args.putString("playlist_id", String.valueOf(id));
        ListViewFragment fragment = new ListViewFragment();
        fragment.setArguments(args);
        main.switchContent(fragment);
        Screens.settle();
        ListView songs = Screens.songs(main);
        assertEquals("Luz de Mar", Screens.titles(songs).get(1));
        Screens.tap(songs, 1);
        PlaylistManager queue = MusicApplication.getPlaylistManager();
        assertEquals(3, queue.getItemCount());
        assertEquals("Luz de Mar", queue.getCurrentItem().getTitle());
        // The queue holds the playlist in its stored order, not just the songs from the tapped one
        // on.
        assertEquals("Noche Eléctrica", queue.getItem(0).getTitle());
    }

    /** A title's colour keeps two hex digits for each channel. */
    @Test
    public void titleColourHasTwoDigitsPerChannel() {
        // Each channel of 0x0A0B0C is below 16, so "0a0b0c" only comes out when alpha is dropped
        // and each channel is zero-padded to two hex digits.
        assertEquals("0a0b0c", ColorUtilities.intToARGB(0xFF0A0B0C));
    }
}
