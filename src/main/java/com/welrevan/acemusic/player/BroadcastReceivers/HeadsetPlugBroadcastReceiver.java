/*
 * A broadcast receiver whose onReceive only stores the application context, cast to
 * MusicApplication, in mApp; the intent is never read.
 */
package com.welrevan.acemusic.player.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeria.core.MusicApplication;

public class HeadsetPlugBroadcastReceiver extends BroadcastReceiver {

    private MusicApplication mApp;

    @Override
    public void onReceive(Context context, Intent intent) {

        mApp = (MusicApplication) context.getApplicationContext();

    }
}
