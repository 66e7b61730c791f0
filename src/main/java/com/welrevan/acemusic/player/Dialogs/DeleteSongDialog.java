package com.welrevan.acemusic.player.Dialogs;

import android.support.v4.app.DialogFragment;

public class DeleteSongDialog extends DialogFragment {
    private String filePath;

    public DeleteSongDialog() {
    }

    public DeleteSongDialog(String filePath) {
        this.filePath = filePath;
    }
}
