package es.talleza.updatemanager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import es.talleza.updatemanager.UpdateManager;

public class IntentUtilities {

    /**
     * Opens the system installer on the downloaded APK (UpdateManager.getApkDownloadPath).
     */
    public static Intent getInstallIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(UpdateManager.getInstance(context).getApkDownloadPath())), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Asks the system to uninstall the package; the user confirms it.
     */
    public static void startUninstallIntent(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /**
     * Closes every screen of the app: its task is cleared and replaced by the app's own
     * "updatemanager.ExitActivity", which finishes at once.
     */
    public static void finishApplication(Context context) {
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".updatemanager.ExitActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
