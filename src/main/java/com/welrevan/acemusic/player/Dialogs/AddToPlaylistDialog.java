/*
 * Lists the media store's playlists in an alert with a name field above them. Tapping a playlist
 * passes its id to addSongsToPlaylist. The positive button first creates a playlist from the
 * field's text and passes the new id to the same method. addSongsToPlaylist reads song ids from
 * the library table using the fragment arguments and bulk-inserts them as playlist members. The
 * arguments must carry ADD_TYPE and ARTIST, and also ALBUM and SONG for a single song.
 */
package com.welrevan.acemusic.player.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.helpers.MediaStoreAccessHelper;

import java.util.ArrayList;

/**
 * Adds a song (ADD_TYPE "SONG": the one titled SONG by ARTIST on ALBUM) or all the songs of
 * ARTIST (ADD_TYPE "ARTIST") to a playlist of the media store: the one tapped in the list, or a
 * new one named in the field.
 */
public class AddToPlaylistDialog extends DialogFragment {

    private Context mContext;
    private EditText newPlaylistName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is the application context, which is cast to MusicApplication both here and in
        // addSongsToPlaylist.
        mContext = getActivity().getApplicationContext();
        newPlaylistName = (EditText) getActivity().getLayoutInflater().inflate(R.layout.fragment_add_to_playlist, null);

        // playlistIds and playlistNames are parallel lists, so the index `which` of a tapped name
        // picks the id at the same index. Reading the id from column 0 and the name from column 1
        // relies on the column order of the cursor from getAllUniquePlaylists.
        final ArrayList<Long> playlistIds = new ArrayList<>();
        ArrayList<String> playlistNames = new ArrayList<>();
        Cursor playlists = MediaStoreAccessHelper.getAllUniquePlaylists(mContext,
                ((MusicApplication) mContext).getDBAccessHelper());
        while (playlists.moveToNext()) {
            playlistIds.add(playlists.getLong(0));
            playlistNames.add(playlists.getString(1));
        }
        playlists.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_to_playlist);
        // The inflated layout's root is the EditText itself. Its text is read only when the
        // positive button is pressed.
        builder.setView(newPlaylistName);
        builder.setItems(playlistNames.toArray(new String[playlistNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                addSongsToPlaylist(playlistIds.get(which));
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.new_playlist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.NAME, newPlaylistName.getText().toString());
                // insert returns the URI of the new playlist row, and parseId takes the id from
                // its last path segment.
                addSongsToPlaylist(ContentUris.parseId(mContext.getContentResolver()
                        .insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values)));
            }
        });
        return builder.create();
    }

    /**
     * Appends the songs to the playlist, their play order following its current members.
     */
    private void addSongsToPlaylist(long playlistId) {
        Bundle args = getArguments();
        boolean song = "SONG".equals(args.getString("ADD_TYPE"));
        Cursor cursor = ((MusicApplication) mContext).getDBAccessHelper().getReadableDatabase().query(
                DBAccessHelper.MUSIC_LIBRARY_TABLE, new String[]{"song_id"},
                song ? "artist = ? AND album = ? AND title = ?" : "artist = ?",
                song ? new String[]{args.getString("ARTIST"), args.getString("ALBUM"), args.getString("SONG")}
                        : new String[]{args.getString("ARTIST")}, null, null, "title COLLATE NOCASE");

        // Play order starts at the current member count, so the new songs follow the existing
        // ones. With 4 members and 3 songs, the orders are 4, 5 and 6.
        int playOrder = MediaStoreAccessHelper.getSongsFromPlayList(mContext, (int) playlistId).length;
        // The array is sized to the row count so the loop fills every slot. When no row matches,
        // bulkInsert receives an empty array.
        ContentValues[] members = new ContentValues[cursor.getCount()];
        // The cursor starts before its first row, so i counts rows as moveToNext advances.
        for (int i = 0; cursor.moveToNext(); i++) {
            members[i] = new ContentValues();
            members[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, cursor.getLong(0));
            members[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder + i);
        }
        cursor.close();

        mContext.getContentResolver().bulkInsert(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), members);
        // The toast appears unconditionally; the count that bulkInsert returns is not used.
        Toast.makeText(mContext, R.string.added_to_playlist, Toast.LENGTH_SHORT).show();
    }
}
