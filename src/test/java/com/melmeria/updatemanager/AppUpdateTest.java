package com.melmeria.updatemanager;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.melmeria.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.receivers.StatusReceiver;
import es.talleza.updatemanager.service.UpdateService;
import standin.AppHost;
import standin.DeviceDownloads;
import standin.StandInServer;
import standin.UpdateEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app update, from MainActivity's resume, the boot and the alarm. DiskCache (the cached
 * JSON) is instrumented so that its clock is the one the tests move.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talleza.utilities")
public class AppUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * notificationManager and notifications are the same manager, so cancelAll through one empties
     * what size() counts through the other.
     */
    private final ShadowNotificationManager notifications = shadowOf(notificationManager);
    private JsonObject update;
    /**
     * Kept so a test can pause and resume the activity, which makes the app check again.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // The singleton outlives the application of an earlier test.
        UpdateManager.getInstance(app).onDestroy();
        update = UpdateEndpoints.publish();
        // The data file's version is the app's own; each test but the same-version ones publishes a newer one.
        update.addProperty("version", 2);
        // Cleared so a test that waits for a request in the log sees only its own.
        StandInServer.log.clear();
    }

    @Test
    public void newerVersionIsDownloadedThenOfferedAndInstalled() throws Exception {
        // setup() runs the activity through resume, which starts the first check.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        File apk = downloadUpdate();
        // The offer is posted under notification id 5000, the same id the later lookups use.
        assertEquals("Nueva versión disponible", shadowOf(notifications.getNotification(5000)).getContentTitle());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the popup_content text of the published JSON.
        assertEquals(update.get("popup_content").getAsString(), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(50);
        // The installer intent opens the downloaded file by its file URI with the APK MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Installed, the app opens the new version and closes itself (Robolectric's manifest
        // receivers match actions only, so the broadcast names its receiver; newest start first).
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.melmeria")).setClass(app, StatusReceiver.class));
        AppHost.idle(100);
        // Once the package is added, the update notification is gone.
        assertNull(notifications.getNotification(5000));
        assertEquals(ExitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.melmeria.activities.SplashActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameVersionLeadsToNothing() throws Exception {
        // With version 1 nothing is newer than the installed app, so no download, notification or
        // dialog may follow.
        update.addProperty("version", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> StandInServer.log.contains("music-api.example/admin/updates_play.json"));
        // The extra second after the fetch gives a download or offer that should not happen time
        // to show before the counts are checked.
        AppHost.idle(1000);
        assertEquals(0, DeviceDownloads.requests());
        assertEquals(0, notifications.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void installedPackageToUninstallIsOfferedForUninstall() throws Exception {
        update.addProperty("version", 1);
        // Names a package for the app to offer to remove; installing it in the shadow package
        // manager below makes it present on the device.
        update.addProperty("package_to_uninstall", "com.melmeria.old");
        PackageInfo old = new PackageInfo();
        old.packageName = "com.melmeria.old";
        shadowOf(app.getPackageManager()).installPackage(old);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¡Leer con mucha atención!", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(50);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        // Confirming starts the system uninstall with ACTION_DELETE on a package: URI.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.melmeria.old", uninstall.getDataString());
        // No APK is requested, since the version is not newer.
        assertEquals(0, DeviceDownloads.requests());
    }

    @Test
    public void bootSchedulesTheHourlyCheck() throws Exception {
        // The boot broadcast reaches the app's receiver, which schedules the check.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(50);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 3600000 ms is one hour, both as the repeat interval and as the delay to the first
        // trigger; the 1000 ms tolerance covers the time passed since scheduling.
        assertEquals(3600000, alarm.getIntervalMs());
        assertEquals(System.currentTimeMillis() + 3600000, alarm.getTriggerAtMs(), 1000);
        // Firing the alarm's operation leads to UpdateService being started, which the last line
        // checks.
        alarm.operation.send();
        AppHost.idle(50);
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The JSON is cached for a day: offline, a downloaded update is offered again within it, not after. */
    @Test
    public void cachedJsonLivesOneDay() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        downloadUpdate();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // With no active network the app cannot fetch the JSON and must use its cached copy.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cleared so the count below starts from zero.
        notificationManager.cancelAll();
        // 23 hours is within the day, so the cached JSON still offers the downloaded update: one
        // notification.
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        main.pause().resume();
        await(() -> notifications.size() == 1);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        notificationManager.cancelAll();
        // Two more hours make 25 in all, past the day: the cache has expired and, offline, nothing
        // is offered.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        main.pause().resume();
        AppHost.idle(2000);
        assertEquals(0, notifications.size());
    }

    /** A failed download is started again on the next check; only a lack of space is notified. */
    @Test
    public void failedDownloadIsRetriedAndInsufficientSpaceNotified() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> DeviceDownloads.requests() == 1);
        // Marks the first request failed; no notification must follow.
        DeviceDownloads.fail(0);
        AppHost.idle(1500);
        // The next check, on resume, enqueues the download again as request 1.
        main.pause().resume();
        await(() -> DeviceDownloads.requests() == 2);
        assertEquals(0, notifications.size());
        DeviceDownloads.fail(1);
        AppHost.idle(1500);
        // 1006 is the value of DownloadManager.ERROR_INSUFFICIENT_SPACE; the library's error
        // action with that reason is the one case here that is notified.
        app.sendBroadcast(new Intent(Constants.getStatusDownloadError(app)).putExtra("reason", 1006));
        AppHost.idle(100);
        Notification space = notifications.getNotification(5000);
        assertEquals("Espacio insuficiente", shadowOf(space).getContentTitle());
    }

    /** Resumed MainActivity checks; the device downloads the APK it asks for; returns it once offered. */
    private File downloadUpdate() throws Exception {
        // Waits for the one request the first check enqueues.
        await(() -> DeviceDownloads.requests() == 1);
        DeviceDownloads.complete(0);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The returned path is where the test expects the APK; the install test compares it with
        // the installer intent's data.
        return new File(app.getExternalCacheDir(), "updaterev_2.apk");
    }

    /**
     * Polls the condition every 100 ms for up to 15000 ms, 150 tries, letting services and the
     * main looper run between tries; a condition already true returns at once without idling, and
     * exceptions from it propagate.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int waited = 0; waited < 15000; waited += 100) {
            if (condition.call())
                return;
            AppHost.idle(100);
        }
        // Fails the test once the time runs out.
        fail("timed out");
    }
}
