/*
 * Builds broadcast action names for download start, ready, error and uninstall requests by
 * prefixing each suffix with the app's package name. This keeps the actions distinct between apps;
 * for package a.b the ready action is a.b.DOWNLOAD_READY.
 */
package es.talleza.updatemanager.configurations;

import android.content.Context;

public class Constants {

    public static final String LOG_TAG = "UpdateManager";

    private static final String STATUS_DOWNLOAD_START = ".DOWNLOAD_START";

    private static final String STATUS_DOWNLOAD_READY = ".DOWNLOAD_READY";
    private static final String STATUS_DOWNLOAD_ERROR = ".DOWNLOAD_ERROR";
    private static final String STATUS_REQUEST_UNINSTALL = ".STATUS_REQUEST_UNINSTALL";


    public static String getStatusDownloadStart(Context context) {
        return context.getPackageName() + STATUS_DOWNLOAD_START;
    }

    public static String getStatusDownloadReady(Context context) {
        return context.getPackageName() + STATUS_DOWNLOAD_READY;
    }

    public static String getStatusDownloadError(Context context) {
        return context.getPackageName() + STATUS_DOWNLOAD_ERROR;
    }

    public static String getStatusRequestUninstall(Context context) {
        return context.getPackageName() + STATUS_REQUEST_UNINSTALL;
    }
}
