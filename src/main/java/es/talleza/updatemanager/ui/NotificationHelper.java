package es.talleza.updatemanager.ui;

import android.content.Context;

import es.talleza.updatemanager.configurations.NotificationsConfiguration;

public class NotificationHelper {

    public static void paintInstallUpdateNotification(Context context, NotificationsConfiguration configuration) {
    }

    public static void paintInsufficientSpaceNotification(Context context, NotificationsConfiguration configuration) {
    }

    public static void paintStartInstalledAppNotification(Context context, NotificationsConfiguration configuration, String packageName) {
    }

    public static void cancelNotification(Context context, NotificationsConfiguration configuration) {
    }
}
