/*
 * Builds an AlertDialog around the inflated warning layout. Cancel only dismisses. Delete
 * dismisses and then starts AsyncARemoveSongFromPlaylistTask with the song id, playlist id and
 * callback that the three-argument constructor stored.
 */
package com.welrevan.acemusic.player.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.welrevan.acemusic.player.AsyncTasks.AsyncARemoveSongFromPlaylistTask;
import com.melmeria.R;

/**
 * Asks the user to confirm removing a song from a playlist.
 */
public class DeleteSongFromPlaylistWarningDialog extends DialogFragment {

    private Activity parentActivity;
    private TextView cautionText;
    private DialogFragment dialogFragment;
    private View rootView;
    private String songId;
    private String playlistId;
    private Runnable callback;

    /**
     * Used when the framework re-creates the fragment; songId, playlistId and callback stay null
     * in that case.
     */
    public DeleteSongFromPlaylistWarningDialog(){}

    public DeleteSongFromPlaylistWarningDialog(String songId, String playlistId, Runnable callback){

        this.playlistId = playlistId;
        this.songId = songId;
        this.callback = callback;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        parentActivity = getActivity();
        // Kept so the anonymous button listeners can dismiss this fragment.
        dialogFragment = this;
        // The layout's own warning text is replaced just below.
        rootView = parentActivity.getLayoutInflater().inflate(R.layout.fragment_delete_playlists_warning, null);
        cautionText = (TextView) rootView.findViewById(R.id.warning_text);
        cautionText.setText("¿Borrar esta canción de la playlist?");
        // The OR keeps the flags already set and adds anti-aliasing and subpixel positioning.
        cautionText.setPaintFlags(cautionText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setView(rootView);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogFragment.dismiss();

            }
        });
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogFragment.dismiss();

                // The activity saved in onCreateDialog serves as the task's context because the
                // fragment is being dismissed; the callback is passed on to the task.
                new AsyncARemoveSongFromPlaylistTask(parentActivity,
                        songId,playlistId, callback).execute();

            }
        });

        return builder.create();

    }
}
