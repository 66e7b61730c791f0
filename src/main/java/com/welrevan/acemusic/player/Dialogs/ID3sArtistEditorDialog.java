/*
 * A one-field dialog, prefilled with the old artist name from the arguments, that renames an
 * artist. Save calls saveArtistTags, which finds the library rows under the old name and writes
 * the new artist tag into each file with jaudiotagger. It then renames those rows in one update.
 * ARTIST is set in onCreateDialog, so saveArtistTags depends on that having run first.
 */
package com.welrevan.acemusic.player.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.services.ServiceUtils;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

/**
 * Renames the artist given in ARTIST: on save the new name goes into the artist tag of the file
 * of each of that artist's songs, and into their MusicLibraryTable rows.
 */
public class ID3sArtistEditorDialog extends DialogFragment {

    private EditText artistEditText;
    private Context mContext;
    private String ARTIST;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity context is used for the toasts. Its application context reaches the
        // database and the scan.
        mContext = getActivity();
        artistEditText = (EditText) getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_id3_artist_dialog, null);
        // ARTIST keeps the old name. It is the key for both the file query and the row update, so
        // the edited text never replaces it.
        ARTIST = getArguments().getString("ARTIST");
        artistEditText.setText(ARTIST);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.edit_tags);
        builder.setView(artistEditText);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // As in the song editor: saved on the UI thread, then the library is scanned again.
                if (saveArtistTags(artistEditText.getText().toString())) {
                    Toast.makeText(mContext, R.string.song_tags_saved, Toast.LENGTH_SHORT).show();
                    ServiceUtils.startMusicScan(mContext.getApplicationContext(), true);
                } else {
                    Toast.makeText(mContext, R.string.error_occurred_tags, Toast.LENGTH_LONG).show();
                }
            }
        });
        return builder.create();
    }

    /**
     * @return false when a file's tag could not be written; the rows are renamed either way
     */
    public boolean saveArtistTags(String artist) {
        boolean hasErrors = false;
        // The query runs before the update while the rows still carry the old name, so their files
        // can still be found.
        SQLiteDatabase db = ((MusicApplication) mContext.getApplicationContext()).getDBAccessHelper().getWritableDatabase();
        Cursor cursor = db.query(DBAccessHelper.MUSIC_LIBRARY_TABLE, new String[]{"file_path"}, "artist = ?",
                new String[]{ARTIST}, null, null, null);
        while (cursor.moveToNext()) {
            try {
                AudioFile audioFile = AudioFileIO.read(new File(cursor.getString(0)));
                // getTagOrCreateAndSetDefault gives a file with no tag a default one, so setField
                // has a tag to write into.
                audioFile.getTagOrCreateAndSetDefault().setField(FieldKey.ARTIST, artist);
                audioFile.commit();
            } catch (Exception e) {
                e.printStackTrace();
                hasErrors = true;
            }
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("artist", artist);
        // The rename runs after the cursor is closed; run earlier, it would leave no rows matching
        // the old name.
        db.update(DBAccessHelper.MUSIC_LIBRARY_TABLE, values, "artist = ?", new String[]{ARTIST});
        return !hasErrors;
    }
}
