package com.welrevan.acemusic.player.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;

import com.melmeria.R;
import com.melmeria.core.MusicApplication;

/**
 * Shown before the tag editor while the pref SHOW_ARTIST_EDIT_CAUTION is on: warns that the tags
 * are written into the song's file, lets the user switch the warning off, then opens the song
 * tag editor with the same arguments.
 */
public class CautionEditArtistsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CheckBox doNotShowAgain = (CheckBox) getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_caution_edit_artists, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.caution_edit_artists);
        builder.setView(doNotShowAgain);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.continue_edit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (doNotShowAgain.isChecked())
                    ((MusicApplication) getActivity().getApplicationContext()).getSharedPreferencesManager()
                            .edit().putBoolean("SHOW_ARTIST_EDIT_CAUTION", false).apply();

                ID3sSongEditorDialog id3SongEditorDialog = new ID3sSongEditorDialog();
                id3SongEditorDialog.setArguments(new Bundle(getArguments()));
                id3SongEditorDialog.show(getFragmentManager().beginTransaction(), "id3SongEditorDialog");
            }
        });
        return builder.create();
    }
}
