/*
 * Builds and posts the update flow's notifications. Each paint method makes a PendingIntent for
 * its tap target, passes it to builder with a title and a message resource, and hands the result
 * to notify. Each PendingIntent request code and each notify call use
 * configuration.getNotificationId(), and cancelNotification takes down whichever one is showing.
 * With FLAG_UPDATE_CURRENT, a PendingIntent that matches an existing one (same request code and an
 * equal intent) keeps its identity but takes the new intent's extras.
 */
package es.talleza.updatemanager.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.NotificationCompat;

import es.talleza.updatemanager.configurations.NotificationsConfiguration;

/**
 * The notifications of the update, all under the configuration's notification id, so each one
 * replaces the one before.
 */
public class NotificationHelper {

    /**
     * "New version": a tap (or the install action, when the configuration asks for it) opens the
     * installer on the downloaded APK.
     */
    public static void paintInstallUpdateNotification(Context context, NotificationsConfiguration configuration) {
        // One PendingIntent serves both the content tap and the optional action, so both open the
        // installer. The install intent already carries FLAG_ACTIVITY_NEW_TASK, which an activity
        // started from a notification needs.
        PendingIntent install = PendingIntent.getActivity(context, configuration.getNotificationId(), IntentUtilities.getInstallIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = builder(context, configuration, configuration.getTitleResource(), configuration.getMessageResource(), install);
        // Without this flag the notification has no action button, and tapping its body is the
        // only way to reach the installer.
        if (configuration.getUseInstallAction()) {
            builder.addAction(configuration.getIconActionResource(), context.getString(configuration.getActionLabelResource()), install);
        }
        notify(context, configuration, builder);
    }

    /**
     * The download failed for lack of space: the action opens the storage settings.
     */
    public static void paintInsufficientSpaceNotification(Context context, NotificationsConfiguration configuration) {
        // NEW_TASK is set because the settings screen is started from a notification and not from
        // inside an activity.
        Intent settings = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This shares its request code with the install PendingIntent, but the intents differ in
        // action and data, so the system keeps them as two separate PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, configuration.getNotificationId(), settings, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = builder(context, configuration, configuration.getNotificationInsufficientSpaceTitleResource(), configuration.getNotificationInsufficientSpaceSubtitleResource(), pendingIntent);
        // Unlike the install notification, this action is always added, and it opens the same
        // storage settings as a tap on the body.
        builder.addAction(configuration.getNotificationInsufficientSpaceActionIconResource(), context.getString(configuration.getNotificationInsufficientSpaceActionLabelResource()), pendingIntent);
        notify(context, configuration, builder);
    }

    /**
     * The update is installed but could not be opened: a tap opens it.
     */
    public static void paintStartInstalledAppNotification(Context context, NotificationsConfiguration configuration, String packageName) {
        // This is the package's launcher entry; a tap starts the freshly installed app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, configuration.getNotificationId(), launch, PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, configuration, builder(context, configuration, configuration.getInstallSuccessMessageResource(), configuration.getInstallSuccessMessageSubtitleResource(), pendingIntent));
    }

    /**
     * A single id serves every notification here, so this one call removes any of them.
     */
    public static void cancelNotification(Context context, NotificationsConfiguration configuration) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(configuration.getNotificationId());
    }

    /**
     * Title and message are string resource ids, resolved through the context. Auto-cancel removes
     * the notification once it is tapped.
     */
    private static NotificationCompat.Builder builder(Context context, NotificationsConfiguration configuration, int title, int message, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(configuration.getIconResource())
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        return builder;
    }

    /**
     * Posting under an id that is already showing replaces that notification instead of adding a
     * second one.
     */
    private static void notify(Context context, NotificationsConfiguration configuration, NotificationCompat.Builder builder) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(configuration.getNotificationId(), builder.build());
    }
}
