/*
 * Checks the lists that MainActivity's drawer opens on a library filled by LibraryScanTest.scan or
 * left empty. These are playlists, artists, albums, genres and songs, plus the empty-grid text,
 * back navigation from a launch view, a grid tap that queues a group, and the overflow menu that
 * edits an artist. The helpers collect, in layout order, the non-empty texts of visible views
 * inside the main container, so each assertion compares exactly what the screen shows. open
 * selects a drawer item and lets 500 ms pass before reading.
 */
package com.melmeria.library;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.melmeria.R;
import com.melmeria.activities.MainActivity;
import com.melmeria.activities.NowPlayingActivity;
import com.melmeria.core.MusicApplication;
import com.melmeria.core.PlaylistManager;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.helpers.TextHelper;
import com.talleza.utilities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library lists the drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryListsTest {
    /** The texts the activity's content shows, in order. */
    static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starting from mainActivityContainer leaves the drawer and toolbar texts out.
        collect(activity.findViewById(R.id.mainActivityContainer), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with all its children, so hidden rows never reach
        // the list.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty TextViews are left out; a TextView that is also a ViewGroup would add its own text
        // and then be walked too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static List<String> open(MainActivity main, int navItem) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        // The 500 ms let the chosen view fill its list before its texts are read.
        AppHost.idle(500);
        return shown(main);
    }

    /**
     * The scan runs before MainActivity is built, so every list starts from the scanned rows.
     */
    private static MainActivity scannedLibrary() {
        AppHost.setUp();
        LibraryScanTest.scan();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void drawerListsShowTheLibrary() {
        MainActivity main = scannedLibrary();
        // Creates the playlist Favoritas through the content resolver, then adds the song with
        // audio id 3 at play order 0, taking the playlist id from the last path segment of the
        // returned URI.
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Favoritas");
        Uri uri = main.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        ContentValues member = new ContentValues();
        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, 3);
        member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 0);
        main.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external",
                Long.parseLong(uri.getLastPathSegment())), member);

        // Each group row shows its name and then its song count, with canción for 1 and canciones
        // otherwise, in name order.
        assertEquals(Arrays.asList("Favoritas", "1 canción"), open(main, R.id.nav_playlist));
        assertEquals(Arrays.asList("Aurora Vélez", "2 canciones", "Los Cometas", "1 canción", "Marta Quirós",
                "1 canción"), open(main, R.id.nav_artist));
        assertEquals(Arrays.asList("Horizonte", "2 canciones", "Orillas", "1 canción", "Voltaje", "1 canción"),
                open(main, R.id.nav_albums));
        assertEquals(Arrays.asList("Jazz", "1 canción", "Pop", "2 canciones", "Rock", "1 canción"),
                open(main, R.id.nav_genres));
        // Only a count is checked for the songs list: 12 texts across its visible rows.
        assertEquals(12, open(main, R.id.nav_library).size());
        // Each row shows its song's cover, loaded by Glide, not the placeholder.
        ImageView cover = (ImageView) main.findViewById(R.id.listViewLeftIcon);
        assertTrue(cover.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void emptyGridShowsItsText() {
        AppHost.setUp();
        // The library is marked as built but nothing is scanned, so the albums view shows only the
        // no-results text for index 2.
        Preferences.writeSharedPreference(RuntimeEnvironment.getApplication(), "is_music_library_builded", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(TextHelper.getTextForNoResultsFragment(main, 2)), open(main, R.id.nav_albums));
    }

    /** Launched on another view, back goes to the songs list, then leaves. */
    @Test
    public void backFromTheLaunchViewGoesToTheSongsThenLeaves() {
        AppHost.setUp();
        Preferences.writeSharedPreference(RuntimeEnvironment.getApplication(), "is_music_library_builded", true);
        // The CurrentFragment extra 4 opens on the playlists view, which on an empty library shows
        // only the no-results text for 4. The first back shows the text for 3, and the second
        // finishes the activity.
        Intent playlists = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("CurrentFragment", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, playlists).setup().get();
        AppHost.idle(500);
        assertEquals(Arrays.asList(TextHelper.getTextForNoResultsFragment(main, 4)), shown(main));
        main.onBackPressed();
        AppHost.idle(500);
        assertEquals(Arrays.asList(TextHelper.getTextForNoResultsFragment(main, 3)), shown(main));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gridTapPlaysTheGroupAndItsMenuActsOnTheArtist() {
        MainActivity main = scannedLibrary();
        // A quote in a value must not break the group's selection.
        ContentValues quoted = new ContentValues();
        // Song 3's artist gets an apostrophe before the artist grid opens, so tapping that card
        // selects by a quoted value.
        quoted.put("artist", "Los Cometa's");
        DBAccessHelper.getInstance(main).getWritableDatabase().update("MusicLibraryTable", quoted, "song_id = 3", null);
        open(main, R.id.nav_artist);
        GridView grid = (GridView) main.findViewById(R.id.generalGridView);

        // Position 1 is the second card in name order: Los Cometa's still sorts between Aurora
        // Vélez and Marta Quirós. Tapping it queues its single song, Noche Eléctrica, and starts
        // NowPlayingActivity.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppHost.idle(500);
        PlaylistManager queue = MusicApplication.getPlaylistManager();
        assertEquals(1, queue.getItemCount());
        assertEquals("Noche Eléctrica", queue.getItem(0).getTitle());
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The first card's overflow button opens a three-item popup. Calling its listener with
        // edit_artist_tags opens the id3ArtistEditorDialog fragment, whose ARTIST argument is that
        // card's artist, Aurora Vélez.
        grid.getChildAt(0).findViewById(R.id.gridViewOverflowButton).performClick();
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        assertEquals(3, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu()
                .findItem(R.id.edit_artist_tags));
        AppHost.idle(100);
        assertEquals("Aurora Vélez", main.getSupportFragmentManager().findFragmentByTag("id3ArtistEditorDialog")
                .getArguments().getString("ARTIST"));
    }
}
