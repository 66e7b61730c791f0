/*
 * Runs an update check through the manager singleton each time this receiver fires, passing no
 * listener.
 */
package es.talleza.updatemanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import es.talleza.updatemanager.UpdateManager;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        UpdateManager.getInstance(context.getApplicationContext()).checkForUpdates(null);
    }
}
