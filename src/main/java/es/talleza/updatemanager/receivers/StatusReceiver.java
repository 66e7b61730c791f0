/*
 * Turns the update broadcasts sent by UpdateService, plus the system package-added broadcast, into
 * calls on the manager's update listener or into notifications. Download-ready falls back to an
 * install notification when no listener is set, while start, error and uninstall requests are
 * dropped without one. A package-added event for the same package as the downloaded APK closes the
 * update flow: it clears the notification, tries to open the new app and finishes the current
 * application.
 */
package es.talleza.updatemanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.configurations.NotificationsConfiguration;
import es.talleza.updatemanager.model.Version;
import es.talleza.updatemanager.ui.IntentUtilities;
import es.talleza.updatemanager.ui.NotificationHelper;
import es.talleza.updatemanager.util.Utilities;

import java.io.File;

public class StatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            // Any action outside these five is ignored before the manager singleton is fetched.
            if(action.equals(Constants.getStatusDownloadReady(context)) || action.equals(Constants.getStatusDownloadStart(context)) || action.equals(Constants.getStatusDownloadError(context)) || action.equals(Constants.getStatusRequestUninstall(context)) || action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                UpdateManager instance = UpdateManager.getInstance(context);
                instance.log("StatusReceiver.onReceive action " + action);
                if (action.equals(Constants.getStatusDownloadReady(context))) {
                    if (instance.getUpdateManagerUpdateListener() != null) {
                        instance.getUpdateManagerUpdateListener().onUpdateDownloadReady(instance.getApkDownloadPath());
                        instance.log("StatusReceiver.getStatusDownloadReady listener not null");
                    } else {
                        instance.log("StatusReceiver.getStatusDownloadReady listener null");
                        // Uses a default-built NotificationsConfiguration here, as do the other
                        // notification calls in this receiver.
                        NotificationHelper.paintInstallUpdateNotification(context.getApplicationContext(), new NotificationsConfiguration.Builder().build());
                    }
                }else if (action.equals(Constants.getStatusRequestUninstall(context))){
                    if (instance.getUpdateManagerUpdateListener() != null) {
                        // Reads only the cached descriptor, with no network fallback, and never
                        // asks to uninstall this app's own package or an empty name.
                        Version version = Version.getUpdateJsonOffline(context,false);
                        if(version!=null && !TextUtils.isEmpty(version.packageToUninstall) && !version.packageToUninstall.equals(context.getPackageName())){
                            instance.getUpdateManagerUpdateListener().onNeedToUninstallPackage(version.packageToUninstall);
                        }
                    }
                }else if (action.equals(Constants.getStatusDownloadStart(context))) {
                    if (instance.getUpdateManagerUpdateListener() != null) {
                        instance.getUpdateManagerUpdateListener().onUpdateDownloadStart();
                    }
                }else if (action.equals(Constants.getStatusDownloadError(context))) {
                    if (instance.getUpdateManagerUpdateListener() != null) {
                        // Forwards the int that UpdateService stores under "reason", either a
                        // DownloadManager reason or one from DownloadErrorReasons.
                        instance.getUpdateManagerUpdateListener().onUpdateDownloadError(intent.getExtras().getInt("reason"));
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    if (intent.getData() != null && intent.getData().getEncodedSchemeSpecificPart() != null) {
                        // For package-added broadcasts the data URI has the form package:<name>,
                        // so the scheme-specific part is the installed package name.
                        String newPackage = intent.getData().getEncodedSchemeSpecificPart();
                        File apkDownloaded = new File(instance.getApkDownloadPath());
                        // Only reacts when the APK downloaded by UpdateService is still at its
                        // path and declares the same package, so installs of other apps are
                        // ignored.
                        if (apkDownloaded.exists()) {
                            PackageInfo packageApk = Utilities.getPackageInfoFromApkFile(context.getApplicationContext(), instance.getApkDownloadPath());
                            if (packageApk.packageName.equals(newPackage)) {
                                NotificationHelper.cancelNotification(context.getApplicationContext(), new NotificationsConfiguration.Builder().build());
                                try {
                                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(newPackage);
                                    // If starting the launch intent throws for any reason, the
                                    // catch posts a notification to start the installed app
                                    // instead.
                                    context.startActivity(launchIntent);
                                } catch (Exception e) {
                                    try {
                                        NotificationHelper.paintStartInstalledAppNotification(context.getApplicationContext(), new NotificationsConfiguration.Builder().build(), newPackage);
                                    } catch (Exception er) {
                                        er.printStackTrace();
                                    }
                                }
                                // Runs whether or not the launch succeeded, once the installed
                                // package matches the downloaded APK.
                                IntentUtilities.finishApplication(context);
                            }
                        }
                    }
                }
            }
        }
    }
}
