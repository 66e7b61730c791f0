/*
 * Exercises the row overflow menus of ListViewFragment after Screens.start has built MainActivity
 * over a scanned library. Each test reads its outcome from one of three places: the playlist
 * manager's queue, the media store's playlists through MediaStoreAccessHelper, or the database and
 * the file system. As the assertions show, Camino Rojo is song 2, Luz de Mar 1, Noche Eléctrica 3
 * and Río Lento 4.
 */
package com.melmeria.playlists;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.melmeria.R;
import com.melmeria.activities.MainActivity;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;
import com.melmeria.helpers.MediaStoreAccessHelper;
import com.welrevan.acemusic.player.Dialogs.AddToPlaylistDialog;
import com.welrevan.acemusic.player.Helpers.SongHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The actions of ListViewFragment's overflow menus. Songs list: Camino Rojo, Luz de Mar, Noche Eléctrica, Río Lento. */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {

    /**
     * Titles of the whole queue in position order, empty when nothing is queued.
     */
    private static List<String> queue() {
        PlaylistManager manager = MusicApplication.getPlaylistManager();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < manager.getItemCount(); i++)
            titles.add(manager.getItem(i).getTitle());
        return titles;
    }

    @Test
    public void playNextStartsTheArtistOrQueuesItAfterThePlayingSong() {
        ListView songs = Screens.songs(Screens.start());
        // With nothing playing, play next on Noche Eléctrica starts a queue of that artist's
        // songs, here only that one.
        Screens.overflow(songs, 2, R.id.play_next);
        assertEquals(Arrays.asList("Noche Eléctrica"), queue());
        assertEquals("Noche Eléctrica", MusicApplication.getPlaylistManager().getCurrentItem().getTitle());

        // Tapping Río Lento queues all four list songs, with position 3 current.
        Screens.tap(songs, 3);
        Screens.overflow(songs, 1, R.id.play_next);
        // Play next on Luz de Mar appends both Aurora Vélez songs after the playing song, which
        // stays at position 3.
        assertEquals(Arrays.asList("Camino Rojo", "Luz de Mar", "Noche Eléctrica", "Río Lento", "Camino Rojo", "Luz de Mar"), queue());
        assertEquals(3, MusicApplication.getPlaylistManager().getCurrentPosition());
    }

    @Test
    public void addToANewThenToAnExistingPlaylist() {
        MainActivity main = Screens.start();
        ListView songs = Screens.songs(main);
        // Row 1, Luz de Mar (id 1), goes to a new playlist named in the dialog's text field.
        Screens.overflow(songs, 1, R.id.add_to_playlist);
        ((EditText) Screens.dialog(main, "AddToPlaylistDialog").findViewById(R.id.new_playlist_name)).setText("Tarde");
        Screens.press(main, "AddToPlaylistDialog", AlertDialog.BUTTON_POSITIVE);
        Screens.overflow(songs, 2, R.id.add_to_playlist);
        // Row 2, Noche Eléctrica (id 3), goes to the first existing playlist, item 0 of the
        // dialog's list.
        shadowOf(Screens.dialog(main, "AddToPlaylistDialog")).clickOnItem(0);
        Screens.settle();

        Cursor playlists = main.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Only one playlist exists, so the second add reused Tarde instead of creating another.
        assertEquals(1, playlists.getCount());
        playlists.moveToFirst();
        assertEquals("Tarde", playlists.getString(playlists.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
        int id = playlists.getInt(playlists.getColumnIndex(MediaStore.Audio.Playlists._ID));
        assertArrayEquals(new String[]{"1", "3"}, MediaStoreAccessHelper.getSongsFromPlayList(main, id));

        // ADD_TYPE ARTIST (the other lists) adds all the artist's songs after the members.
        Bundle args = new Bundle();
        args.putString("ADD_TYPE", "ARTIST");
        args.putString("ARTIST", "Aurora Vélez");
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        dialog.setArguments(args);
        dialog.show(main.getSupportFragmentManager(), "AddToPlaylistDialog");
        Screens.settle();
        shadowOf(Screens.dialog(main, "AddToPlaylistDialog")).clickOnItem(0);
        Screens.settle();
        // Aurora Vélez's songs, ids 2 and 1, are appended even though 1 is already a member.
        assertArrayEquals(new String[]{"1", "3", "2", "1"}, MediaStoreAccessHelper.getSongsFromPlayList(main, id));
    }

    @Test
    public void deleteASongThenAPlaylist() {
        MainActivity main = Screens.start();
        // The file path is taken before deleting, since the row disappears afterwards.
        String path = ((SongHelper) Screens.songs(main).getAdapter().getItem(0)).getFilePath();
        Screens.overflow(Screens.songs(main), 0, R.id.delete_song);
        Screens.press(main, "DeleteSongDialogCaution", AlertDialog.BUTTON_POSITIVE);
        // Deleting removes the file from disk as well as the row from the library table.
        assertFalse(new File(path).exists());
        Cursor rows = ((MusicApplication) main.getApplication()).getDBAccessHelper().getAllSongs();
        assertEquals(3, rows.getCount());
        rows.close();
        assertEquals(Arrays.asList("Luz de Mar", "Noche Eléctrica", "Río Lento"), Screens.titles(Screens.songs(main)));

        Screens.playlist("Tarde", 1);
        Screens.playlist("Noche", 3);
        // Row 0 of the playlists list is Noche, since Tarde is what remains once it is deleted.
        Screens.overflow(Screens.playlists(main), 0, R.id.delete_playlist);
        Screens.press(main, "DeletePlayListDialogCaution", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Tarde"), Screens.titles(Screens.songs(main)));
        Cursor playlists = main.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, playlists.getCount());
        playlists.close();
    }
}
