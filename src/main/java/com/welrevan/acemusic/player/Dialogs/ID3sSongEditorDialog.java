/*
 * Loads the tags of one audio file into edit fields through jaudiotagger; the file's path comes
 * from the "SONG" argument. On Save it writes the fields back to the file and copies the non-empty
 * title, album, artist, album artist, year and track into the music library row whose file_path
 * equals that path. onCreateDialog must bind the fields before getSongTags or saveSongTags run, as
 * both use them. After a save the dialog toasts the result and, on success, starts a music scan.
 */
package com.welrevan.acemusic.player.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talleza.utilities.Logs;
import com.melmeria.R;
import com.melmeria.helpers.DBAccessHelper;
import com.melmeria.services.ServiceUtils;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;

public class ID3sSongEditorDialog extends DialogFragment {


    private EditText titleEditText;
    private EditText artistEditText;
    private EditText albumEditText;
    private EditText albumArtistEditText;
    private EditText genreEditText;
    private EditText producerEditText;
    private EditText yearEditText;
    private EditText trackEditText;
    private EditText trackTotalEditText;
    private EditText commentsEditText;
    private View rootView;
    private Context mContext;
    /**
     * Holds the path read from the "SONG" argument; it opens the file and is also the value
     * matched against file_path in the database update.
     */
    private String SONG_URI;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mContext = this.getActivity();

        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_id3_artist_album_dialog, null);
        titleEditText = (EditText) rootView.findViewById(R.id.edit_title_field);
        artistEditText = (EditText) rootView.findViewById(R.id.edit_artist_field);
        albumEditText = (EditText) rootView.findViewById(R.id.edit_album_field);
        albumArtistEditText = (EditText) rootView.findViewById(R.id.edit_album_artist_field);
        genreEditText = (EditText) rootView.findViewById(R.id.edit_genre_field);
        producerEditText = (EditText) rootView.findViewById(R.id.edit_producer_field);
        yearEditText = (EditText) rootView.findViewById(R.id.edit_year_field);
        trackEditText = (EditText) rootView.findViewById(R.id.edit_track_field);
        trackTotalEditText = (EditText) rootView.findViewById(R.id.edit_track_total_field);
        commentsEditText = (EditText) rootView.findViewById(R.id.edit_comment_field);

        titleEditText.setEnabled(true);
        artistEditText.setEnabled(true);
        albumEditText.setEnabled(true);
        albumArtistEditText.setEnabled(true);
        genreEditText.setEnabled(true);
        producerEditText.setEnabled(true);
        yearEditText.setEnabled(true);
        trackEditText.setEnabled(true);
        commentsEditText.setEnabled(true);


        // getString returns null when the key is absent; a null path makes new File in getSongTags
        // throw NullPointerException, which the catch below handles.
        SONG_URI = getArguments().getString("SONG");

        Logs.info("SONG",SONG_URI);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The builder is created before this block, so if getSongTags throws, the returned dialog
        // only tells that the tags can't be edited.
        try {

            // Runs before the title, view and buttons are set, so a file that can't be read skips
            // all of them.
            getSongTags(SONG_URI);

            builder.setTitle(R.string.edit_tags);
            builder.setView(rootView);

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    // The save reads the EditTexts, which still hold the user's text after
                    // dismissing.
                    ID3sSongEditorDialog.this.dismiss();

                    boolean areChangesSaved = saveSongTags(SONG_URI);

                    if(areChangesSaved){

                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.song_tags_saved, Toast.LENGTH_SHORT).show();

                        // The application context is used because the dialog has just been
                        // dismissed.
                        ServiceUtils.startMusicScan(getActivity().getApplicationContext(), true);


                    }
                    else{

                        Toast.makeText(getActivity(),
                                R.string.error_occurred_tags, Toast.LENGTH_LONG).show();

                    }

                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
            // The fallback dialog has only a title and a message, with no fields and no buttons.
            builder.setTitle(R.string.edit_tags).setMessage(R.string.unable_to_edit_song_tags);
        }

        return builder.create();
    }


    /**
     * AudioFileIO.read throws for a file it can't read or parse; when it returns a file without a
     * tag, the fields keep the layout's text.
     */
    public void getSongTags(String filePath) throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException {

        File file = new File(filePath);
        AudioFile audioFile = AudioFileIO.read(file);

        if (audioFile != null) {
            if (audioFile.getTag() != null) {


                titleEditText.setText(audioFile.getTag().getFirst(FieldKey.TITLE));
                artistEditText.setText(audioFile.getTag().getFirst(FieldKey.ARTIST));
                albumEditText.setText(audioFile.getTag().getFirst(FieldKey.ALBUM));
                albumArtistEditText.setText(audioFile.getTag().getFirst(FieldKey.ALBUM_ARTIST));
                genreEditText.setText(audioFile.getTag().getFirst(FieldKey.GENRE));
                producerEditText.setText(audioFile.getTag().getFirst(FieldKey.PRODUCER));
                yearEditText.setText(audioFile.getTag().getFirst(FieldKey.YEAR));

                // Both track values treat null and the text "null" as empty, so a tag without a
                // track number shows a blank field.
                String strTrackNumber = audioFile.getTag().getFirst(FieldKey.TRACK);
                String strTrackNumberTotal = audioFile.getTag().getFirst(FieldKey.TRACK_TOTAL);

                trackEditText.setText(strTrackNumber==null ||strTrackNumber.equals("null")?"":strTrackNumber);
                trackTotalEditText.setText(strTrackNumberTotal==null ||strTrackNumberTotal.equals("null")?"":strTrackNumberTotal);
                commentsEditText.setText(audioFile.getTag().getFirst(FieldKey.COMMENT));

            }
        }

    }



    /**
     * Returns false when the file cannot be read or written. Failures while setting a field or
     * updating the database are printed or ignored, and the method still returns true.
     */
    public boolean saveSongTags(String filePath)  {

        // Set only when the file can't be read or commit throws CannotWriteException; other
        // failures leave it false.
        boolean hasErrors = false;

        File file = new File(filePath);

        AudioFile audioFile = null;
        Tag tag = null;

        // Collects only the columns to update in the music library table, keyed by column name.
        ContentValues newValues = new ContentValues();

        try {
            // Read failures are printed and leave audioFile null, which then makes hasErrors true.
            audioFile = AudioFileIO.read(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (audioFile != null) {
            // Gives the file a default tag when it has none, so edits can be written to an
            // untagged file.
            tag = audioFile.getTagOrCreateAndSetDefault();


        } else {
            hasErrors = true;
        }

        if (tag != null) {

            try {
                // Each setField has its own try, so a value the tag rejects is skipped silently
                // and the remaining fields are still set.
                tag.setField(FieldKey.TITLE, titleEditText.getText().toString());
            }catch(Exception e){};
            // Only non-empty text reaches newValues: clearing the title in the dialog sets an
            // empty title in the file, if the tag accepts it, but leaves the database title as it
            // was.
            if(!TextUtils.isEmpty(titleEditText.getText().toString()))newValues.put("title", titleEditText.getText().toString());

            try {
                tag.setField(FieldKey.ALBUM, albumEditText.getText().toString());
            }catch(Exception e){};
            if(!TextUtils.isEmpty(albumEditText.getText().toString()))newValues.put("album", albumEditText.getText().toString());

            try {
                tag.setField(FieldKey.ARTIST, artistEditText.getText().toString());
            }catch(Exception e){};
            if(!TextUtils.isEmpty(artistEditText.getText().toString()))newValues.put("artist", artistEditText.getText().toString());

            try {
                tag.setField(FieldKey.ALBUM_ARTIST, albumArtistEditText.getText().toString());
            }catch(Exception e){};
            if(!TextUtils.isEmpty(albumArtistEditText.getText().toString()))newValues.put("album_artist", albumArtistEditText.getText().toString());

            try {
                // Genre, producer, track total and comment are written to the file only; they are
                // never added to newValues.
                tag.setField(FieldKey.GENRE, genreEditText.getText().toString());
            }catch(Exception e){};

            try {
                tag.setField(FieldKey.PRODUCER, producerEditText.getText().toString());
            }catch(Exception e){};

            try {
                tag.setField(FieldKey.YEAR, yearEditText.getText().toString());
            }catch(Exception e){};
            if(!TextUtils.isEmpty(yearEditText.getText().toString()))newValues.put("year", yearEditText.getText().toString());

            try {
                tag.setField(FieldKey.TRACK, trackEditText.getText().toString());
            }catch(Exception e){};
            if(!TextUtils.isEmpty(trackEditText.getText().toString()))newValues.put("track_number",trackEditText.getText().toString());

            try {
                tag.setField(FieldKey.TRACK_TOTAL, trackTotalEditText.getText().toString());
            }catch(Exception e){};

            try {
                tag.setField(FieldKey.COMMENT, commentsEditText.getText().toString());
            }catch(Exception e){};



            try {
                // A file that can't be written is a failed save.
                audioFile.commit();
            } catch (CannotWriteException e) {
                e.printStackTrace();
                hasErrors = true;
            }

            // The update runs whenever some mirrored field is non-empty, even after commit failed.
            // For example, if commit throws, hasErrors becomes true, yet a non-empty title still
            // updates the title column and the method returns false.
            if(newValues.size() > 0){
                try {

                    DBAccessHelper dbAccessHelper = DBAccessHelper.getInstance(mContext.getApplicationContext());

                    Logs.verbose("YM2", "SONG_URI " + SONG_URI);

                    // Matches the row by exact file path; if none matches, update returns 0 and
                    // nothing signals it.
                    String strFilter = "file_path= ? ";

                    Logs.verbose("YM2", "SONG_URI whereClause " + strFilter);

                    Logs.error("SQL", new Gson().toJson(newValues));

                    // The where argument is the SONG_URI field, not the filePath parameter; the
                    // click handler passes the same value for both.
                    int rows = dbAccessHelper.getWritableDatabase().update(DBAccessHelper.MUSIC_LIBRARY_TABLE, newValues, strFilter, new String [] {SONG_URI});

                    Logs.error("SQL", "UPDATED rows " + rows);

                }
                catch (Exception e) {
                    // Database errors are printed only and don't set hasErrors.
                    e.printStackTrace();
                }

            }





        } else if (audioFile != null) {
            // Reached when the file was read but no tag was obtained; hasErrors stays false, so
            // the method returns true after this toast.
            Toast.makeText(mContext, R.string.unable_to_edit_song_tags, Toast.LENGTH_SHORT).show();
        }

        //Return the inverse of the hasErrors variable.
        return !hasErrors;

    }
}
