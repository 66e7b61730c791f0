package com.welrevan.acemusic.player.Helpers;

import android.content.Context;

public class EqualizerHelper {

    public EqualizerHelper(Context context, int audioSessionId) {
    }

    public void applyCurrentPreset() {
    }
}
