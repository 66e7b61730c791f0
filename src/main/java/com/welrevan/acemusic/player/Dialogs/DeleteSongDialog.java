/*
 * Confirmation dialog for deleting a song by file path. Its delete button passes the stored path
 * to AsyncDeleteSong, and cancel only closes the dialog.
 */
package com.welrevan.acemusic.player.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.melmeria.R;
import com.welrevan.acemusic.player.AsyncTasks.AsyncDeleteSong;

/**
 * Asks the user to confirm deleting a song, then deletes its file and its library row.
 */
public class DeleteSongDialog extends DialogFragment {
    private String filePath;

    /**
     * This constructor is used when the fragment is recreated, and it leaves filePath null.
     */
    public DeleteSongDialog() {
    }

    public DeleteSongDialog(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity parentActivity = getActivity();
        // Reuses the playlist warning layout; only the text of warning_text differs, and it is set
        // next.
        View rootView = parentActivity.getLayoutInflater().inflate(R.layout.fragment_delete_playlists_warning, null);
        ((TextView) rootView.findViewById(R.id.warning_text)).setText(R.string.delete_song_warning);

        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        builder.setTitle(R.string.warning);
        builder.setView(rootView);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The path is passed as stored, together with the hosting activity.
                new AsyncDeleteSong(parentActivity, filePath).execute();
            }
        });
        return builder.create();
    }
}
