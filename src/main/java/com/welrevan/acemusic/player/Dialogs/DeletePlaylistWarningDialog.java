package com.welrevan.acemusic.player.Dialogs;

import android.support.v4.app.DialogFragment;

public class DeletePlaylistWarningDialog extends DialogFragment {
    private String playlistId;
    private Runnable callback;

    public DeletePlaylistWarningDialog() {
    }

    public DeletePlaylistWarningDialog(String playlistId, Runnable callback) {
        this.playlistId = playlistId;
        this.callback = callback;
    }
}
