package com.welrevan.acemusic.player.Dialogs;

import android.support.v4.app.DialogFragment;

public class AddToPlaylistDialog extends DialogFragment {
}
