/*
 * Confirmation dialog whose delete button hands the playlist id and callback to
 * AsyncDeletePlaylistTask; cancel only closes the dialog. Both values live in fields that only the
 * two-argument constructor sets.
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
import com.welrevan.acemusic.player.AsyncTasks.AsyncDeletePlaylistTask;

/**
 * Asks the user to confirm deleting a playlist, then deletes it and runs the callback.
 */
public class DeletePlaylistWarningDialog extends DialogFragment {
    private String playlistId;
    private Runnable callback;

    /**
     * The fragment system recreates dialogs through this no-argument constructor. An instance made
     * this way has a null playlistId and a null callback.
     */
    public DeletePlaylistWarningDialog() {
    }

    public DeletePlaylistWarningDialog(String playlistId, Runnable callback) {
        this.playlistId = playlistId;
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Held in a final local so the click listener can pass it to the task.
        final Activity parentActivity = getActivity();
        View rootView = parentActivity.getLayoutInflater().inflate(R.layout.fragment_delete_playlists_warning, null);
        ((TextView) rootView.findViewById(R.id.warning_text)).setText(R.string.delete_playlist_warning);

        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        builder.setTitle(R.string.warning);
        builder.setView(rootView);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The task starts only when delete is clicked, and receives the id and callback
                // exactly as they are stored.
                new AsyncDeletePlaylistTask(parentActivity, playlistId, callback).execute();
            }
        });
        return builder.create();
    }
}
