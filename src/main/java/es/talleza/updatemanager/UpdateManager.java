/*
 * Holds one process-wide update manager. It ties a configuration to the application context,
 * starts the update service, schedules a repeating alarm aimed at the alarm receiver, and sends
 * analytics hits to the configured trackers. The first getInstance call with a configuration
 * writes the configuration's exposed fields to the disk cache, so getInstance(Context) can rebuild
 * it later. That rebuilt copy has no trackers, because the tracker list is not exposed to Gson.
 * Download state lives in shared preferences under keys suffixed with the running version code,
 * and onDestroy clears the singleton so the next getInstance builds a fresh one.
 */
package es.talleza.updatemanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talleza.utilities.Application;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;

import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;
import es.talleza.updatemanager.interfaces.UpdateManagerUpdateListener;
import es.talleza.updatemanager.model.Version;
import es.talleza.updatemanager.receivers.AlarmReceiver;
import es.talleza.updatemanager.service.UpdateService;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class UpdateManager {

    /**
     * Shared singleton. It is null until the first getInstance call, and null again after
     * onDestroy.
     */
    private static UpdateManager instance;
    private Context context;
    private UpdateManagerConfiguration configuration;
    /**
     * checkForUpdates sets this only while it is empty, so the first non-null listener stays until
     * onDestroy clears it.
     */
    private UpdateManagerUpdateListener updateManagerUpdateListener;
    private Boolean isShowingDialog = false;

    private UpdateManager(Context context, UpdateManagerConfiguration configuration) {
        this.configuration = configuration;
        // Keeping the application context rather than the caller's context stops the singleton
        // from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call builds the instance: it resets the stored download id to 0, persists the
     * configuration and schedules the alarm. Later calls return the existing instance and ignore
     * both arguments.
     */
    public static UpdateManager getInstance(Context context, UpdateManagerConfiguration configuration) {
        if (instance == null) {
            Logs.verbose(Constants.LOG_TAG, "get instance context && config");
            instance = new UpdateManager(context, configuration);
            Preferences.writeSharedPreference(context, instance.getSharedPreferenceKeyForDownloadId(), 0L);
            instance.persistSensibleConfiguration();
            instance.setAlarmManager();
        }
        return instance;
    }

    /**
     * When no instance exists, this rebuilds the configuration from the disk cache. It does not
     * persist it again or reschedule the alarm.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            Logs.verbose(Constants.LOG_TAG, "instance == null");
            instance = new UpdateManager(context, recreateSensibleConfiguration(context));
        }
        return instance;
    }

    /**
     * Reads the JSON written by persistSensibleConfiguration. Only fields marked with Expose are
     * restored, so the tracker list comes back null.
     */
    private static UpdateManagerConfiguration recreateSensibleConfiguration(Context context) {
        String config = DiskCache.get(context).getAsString("UpdateManagerConfiguration");
        Logs.verbose(Constants.LOG_TAG, "recreateSensibleConfiguration " + config);
        Gson gson = new GsonBuilder().
                excludeFieldsWithoutExposeAnnotation().
                create();
        return gson.fromJson(config, UpdateManagerConfiguration.class);
    }

    private void persistSensibleConfiguration() {
        Gson gson = new GsonBuilder().
                excludeFieldsWithoutExposeAnnotation().
                create();
        String config = gson.toJson(configuration);
        Logs.verbose(Constants.LOG_TAG, "ipersistSensibleConfiguration " + config);
        // The lifetime argument, 60*60*24*365, equals 31,536,000, the number of seconds in a
        // 365-day year.
        DiskCache.get(context).put("UpdateManagerConfiguration", config, 60 * 60 * 24 * 365);
    }

    public void checkForUpdates(UpdateManagerUpdateListener updateManagerUpdateListener) {
        log("start checkForUpdates with listener null? " + (updateManagerUpdateListener == null));
        if (this.updateManagerUpdateListener == null) {
            this.updateManagerUpdateListener = updateManagerUpdateListener;
        }
        // The service is started on every call, whether or not a listener was stored.
        Intent intent = new Intent(context, UpdateService.class);
        context.startService(intent);
    }

    /**
     * The PendingIntent uses the request code plus one, so the default 100 gives 101. Cancelling
     * first and passing FLAG_UPDATE_CURRENT makes repeated calls replace the alarm rather than add
     * another. With the defaults, the first alarm fires 30 minutes from now and repeats every 12
     * hours, logged as 30 and 720 minutes.
     */
    public void setAlarmManager() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getConfiguration().getServicePendingIntentRequestCode() + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        log("Cancelando alarmas previas");
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + getConfiguration().getTriggerAtMillis(), getConfiguration().getRepeatFrequency(), pendingIntent);
        log("Activando nueva alarma que empezará en " + TimeUnit.MILLISECONDS.toMinutes(getConfiguration().getTriggerAtMillis()) + " minutos y se repetirá cada " + TimeUnit.MILLISECONDS.toMinutes(getConfiguration().getRepeatFrequency()) + " minutos");
    }

    /**
     * Sets the screen name on each configured tracker and sends one screen view per tracker.
     * Nothing is sent when the configuration or its tracker list is null or empty.
     */
    public void trackView(String screenName) {
        if (configuration != null) {
            if (configuration.getAnalyticsTrackersList() != null && configuration.getAnalyticsTrackersList().size() > 0) {
                log("trackView con analytics: screenName: " + screenName);
                for (Tracker t : configuration.getAnalyticsTrackersList()) {
                    t.setScreenName(screenName);
                    t.send(new HitBuilders.ScreenViewBuilder().build());
                }
            }
        }
    }

    /**
     * Sends the same event to every configured tracker, and nothing when the list is null or
     * empty.
     */
    public void trackEvent(String category, String action, String label, long value) {
        if (configuration.getAnalyticsTrackersList() != null && configuration.getAnalyticsTrackersList().size() > 0) {
            log("trackEvent con analytics. action: " + action + ", label: " + label);
            for (Tracker t : configuration.getAnalyticsTrackersList()) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
            }
        }
    }

    /**
     * After this, the next getInstance call creates a new manager; getInstance(Context) rebuilds
     * it from the persisted configuration.
     */
    public void onDestroy() {
        updateManagerUpdateListener = null;
        instance = null;
    }

    /**
     * The version-code suffix keeps each installed version's download data apart; for version code
     * 12 the key is update_download_id_12.
     */
    public String getSharedPreferenceKeyForDownloadId() {
        return "update_download_id_" + Application.getVersionCode(context);
    }

    public String getSharedPreferenceKeyForDownloadUpdateUri() {
        return "update_download_uri_" + Application.getVersionCode(context);
    }

    public String getSharedPreferenceKeyForDataModel() {
        return "update_model_" + Application.getVersionCode(context);
    }

    /**
     * Returns the stored download path, or an empty string when none was saved.
     */
    public String getApkDownloadPath() {
        return Preferences.readSharedPreference(context, getSharedPreferenceKeyForDownloadUpdateUri(), "");
    }

    public void deleteDownloadedApk() {
        new File(getApkDownloadPath()).delete();
    }

    /**
     * True only when a path is stored, the file exists, and its name contains an underscore, the
     * cached model's version and .apk. For version 2.1, a file named app_2.1.apk passes. Any
     * exception, including one from reading the cached model, is printed and gives false.
     */
    public Boolean haveAValidUpdateDownloaded() {
        try {
            String fileUri = getApkDownloadPath();
            if (!TextUtils.isEmpty(fileUri)) {
                File file = new File(fileUri);
                Version model = Version.getUpdateJsonOffline(context, false);
                log("haveAValidUpdateDownloaded: file path " + file.getAbsolutePath());
                log("haveAValidUpdateDownloaded: file.exists() " + file.exists() + " file contains _" + model.version + ".apk " + file.getName().contains("_" + model.version + ".apk"));
                return file.exists() && file.getName().contains("_" + model.version + ".apk");
            }
            log("haveAValidUpdateDownloaded: false");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the same 0 download id that the first getInstance call writes. The empty path makes
     * haveAValidUpdateDownloaded return false.
     */
    public void resetAllData() {
        log("reset all internal data");
        Version.deleteJsonOffline(context);
        Preferences.writeSharedPreference(context, getSharedPreferenceKeyForDownloadUpdateUri(), "");
        Preferences.writeSharedPreference(context, getSharedPreferenceKeyForDownloadId(), 0L);
    }

    public UpdateManagerUpdateListener getUpdateManagerUpdateListener() {
        return updateManagerUpdateListener;
    }

    public void log(String msg) {
        Logs.verbose(Constants.LOG_TAG, msg);
    }

    public UpdateManagerConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Starts false and is not persisted, so an instance rebuilt after onDestroy starts at false
     * again.
     */
    public Boolean isShowingDialog() {
        return isShowingDialog;
    }

    public void setIsShowingDialog(Boolean isShowingDialog) {
        this.isShowingDialog = isShowingDialog;
    }
}
