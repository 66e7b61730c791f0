/*
 * On each broadcast it receives, calls setAlarmManager on the manager singleton and does nothing
 * else with the intent.
 */
package es.talleza.updatemanager.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import es.talleza.updatemanager.UpdateManager;

public class BootReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateManager.getInstance(context).setAlarmManager();
    }
}
