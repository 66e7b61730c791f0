/*
 * Robolectric tests of tag editing that drive the app's screens through the Screens helpers and
 * then check the result in two places. The first place is the audio file's own tags, read back
 * with jaudiotagger through tag(). The second is the MusicLibraryTable rows, read through rows().
 * One test edits a song's title from its overflow menu, one opens the artist editor directly and
 * renames an artist, and one checks that the caution in front of the song editor can be switched
 * off for good. Each test starts MainActivity afresh with Screens.start().
 */
package com.melmeria.playlists;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.melmeria.R;
import com.melmeria.activities.MainActivity;
import com.melmeria.activities.SongsInPlaylistActivity;
import com.melmeria.core.MusicApplication;
import com.welrevan.acemusic.player.Dialogs.ID3sArtistEditorDialog;
import com.welrevan.acemusic.player.Helpers.SongHelper;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The song editor, the artist editor and the caution dialog. */
@RunWith(RobolectricTestRunner.class)
public class TagEditingTest {

    /**
     * Opens the file anew on each call, so the value is what the editor wrote to disk and not
     * anything the app keeps in memory; getFirst gives the first value stored for the field.
     */
    private static String tag(String path, FieldKey key) throws Exception {
        return AudioFileIO.read(new File(path)).getTag().getFirst(key);
    }

    /**
     * Queries the app's own database with all columns and one bound argument, so where must hold
     * exactly one ?; the caller closes the cursor, as each test does.
     */
    private static Cursor rows(MainActivity main, String where, String arg) {
        return ((MusicApplication) main.getApplication()).getDBAccessHelper().getReadableDatabase()
                .query("MusicLibraryTable", null, where, new String[]{arg}, null, null, null);
    }

    @Test
    public void songEditorSavesTheFileTagsAndTheRow() throws Exception {
        MainActivity main = Screens.start();
        ListView songs = Screens.songs(main);
        // The path is read before the edit because the title changes, and the path is then the way
        // to find the song's file and row.
        String path = ((SongHelper) songs.getAdapter().getItem(1)).getFilePath();
        // This menu item opens the song editor, the dialog tagged id3SongEditorDialog.
        Screens.overflow(songs, 1, R.id.edit_artist_tags);
        ((EditText) Screens.dialog(main, "id3SongEditorDialog").findViewById(R.id.edit_title_field)).setText("Luz de Luna");
        Screens.press(main, "id3SongEditorDialog", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Luz de Luna", tag(path, FieldKey.TITLE));
        Cursor row = rows(main, "file_path = ?", path);
        // If no row matches, moveToFirst returns false and the getString below throws, failing the
        // test.
        row.moveToFirst();
        assertEquals("Luz de Luna", row.getString(row.getColumnIndex("title")));
        row.close();
    }

    @Test
    public void artistEditorRenamesTheArtistInEveryFileAndRow() throws Exception {
        MainActivity main = Screens.start();
        Bundle args = new Bundle();
        // Opening the dialog by hand with these arguments skips the screens that would lead to it;
        // the field check below shows that ARTIST prefills the name.
        args.putString("EDIT_TYPE", "ARTIST");
        args.putString("ARTIST", "Aurora Vélez");
        ID3sArtistEditorDialog editor = new ID3sArtistEditorDialog();
        editor.setArguments(args);
        editor.show(main.getSupportFragmentManager(), "id3ArtistEditorDialog");
        // Lets the dialog build its views before findViewById looks in it.
        Screens.settle();
        EditText name = (EditText) Screens.dialog(main, "id3ArtistEditorDialog").findViewById(R.id.edit_artist_field);
        assertEquals("Aurora Vélez", name.getText().toString());
        name.setText("Aurora V.");
        Screens.press(main, "id3ArtistEditorDialog", AlertDialog.BUTTON_POSITIVE);

        Cursor renamed = rows(main, "artist = ?", "Aurora V.");
        // Two rows carry the new name because the test library holds two songs by the original
        // artist.
        assertEquals(2, renamed.getCount());
        while (renamed.moveToNext())
            assertEquals("Aurora V.", tag(renamed.getString(renamed.getColumnIndex("file_path")), FieldKey.ARTIST));
        renamed.close();
        // A song by another artist is the control: the rename must leave its file's tag as it was.
        Cursor other = rows(main, "artist = ?", "Los Cometas");
        other.moveToFirst();
        assertEquals("Los Cometas", tag(other.getString(other.getColumnIndex("file_path")), FieldKey.ARTIST));
        other.close();
    }

    @Test
    public void cautionLeadsToTheEditorAndStaysOffOnceSwitchedOff() {
        MainActivity main = Screens.start();
        long id = Screens.playlist("Tarde", 1);
        // The playlist screen is built directly with the id and title of the playlist just made,
        // the id passed as a String extra.
        SongsInPlaylistActivity screen = Robolectric.buildActivity(SongsInPlaylistActivity.class,
                new Intent().putExtra("playlist_id", "" + id).putExtra("playlist_title", "Tarde")).setup().get();
        Screens.settle();
        ListView songs = Screens.list(screen, R.id.dragSortListView);

        // The first time, the menu item shows the caution dialog, not the editor.
        Screens.overflow(songs, 0, R.id.edit_artist_tags);
        ((CheckBox) Screens.dialog(screen, "cautionArtistsDialog").findViewById(R.id.do_not_show_again)).setChecked(true);
        // Confirming the caution continues to the song editor for the same song, whose title the
        // next lines check.
        Screens.press(screen, "cautionArtistsDialog", AlertDialog.BUTTON_POSITIVE);
        EditText title = (EditText) Screens.dialog(screen, "id3SongEditorDialog").findViewById(R.id.edit_title_field);
        assertEquals("Luz de Mar", title.getText().toString());
        // The default of true means this only passes if the preference was actually stored as
        // false.
        assertFalse(((MusicApplication) main.getApplication()).getSharedPreferencesManager().getBoolean("SHOW_ARTIST_EDIT_CAUTION", true));
        // The editor is cancelled so nothing is saved and no editor is left open before the second
        // try.
        Screens.press(screen, "id3SongEditorDialog", AlertDialog.BUTTON_NEGATIVE);

        // With the preference off, the same menu item skips the caution: no fragment with its tag
        // exists and the editor shows at once.
        Screens.overflow(songs, 0, R.id.edit_artist_tags);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("cautionArtistsDialog"));
        assertTrue(Screens.dialog(screen, "id3SongEditorDialog").isShowing());
    }
}
