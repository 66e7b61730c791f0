package es.talleza.updatemanager.ui;

import android.app.Activity;
import android.content.Context;

public class IntentUtilities {

    public static void startUninstallIntent(Activity activity, String packageName) {
    }

    public static void finishApplication(Context context) {
    }
}
