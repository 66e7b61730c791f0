/*
 * Schedules a recurring update check whenever this receiver gets a broadcast. It gathers two
 * analytics trackers, sets the first trigger and the repeat interval to one hour each, and points
 * the check at a JSON path under the app's domain string. It then builds the configuration and
 * asks the update manager singleton to set its alarm. Any exception is printed and swallowed, so a
 * failed setup does not crash the broadcast.
 */
package com.melmeria.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.analytics.Tracker;
import com.melmeria.R;
import com.melmeria.utilities.Tracking;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BootReceiver extends WakefulBroadcastReceiver {

    /**
     * The builder is kept as a field, and onReceive sets every option on it before calling build.
     */
    UpdateManagerConfiguration.Builder updateManagerConfiguration = new UpdateManagerConfiguration.Builder();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            ArrayList<Tracker> trackerList = new ArrayList<Tracker>();
            trackerList.add(Tracking.getTrackerM(context));
            trackerList.add(Tracking.getTrackerR(context));
            updateManagerConfiguration.withAnalyticsTrackersList(trackerList);
            // TimeUnit.HOURS.toMillis(1) gives 3,600,000 ms, which is used for both the trigger
            // and the repeat frequency.
            updateManagerConfiguration.withTriggerAtMillis(TimeUnit.HOURS.toMillis(1));
            updateManagerConfiguration.withRepeatFrequency(TimeUnit.HOURS.toMillis(1));
            updateManagerConfiguration.withJsonUrl(context.getString(R.string.domain_app) + "/admin/updates_play.json");

            UpdateManager.getInstance(context, updateManagerConfiguration.build()).setAlarmManager();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
