package es.talleza.updatemanager.ui;

import android.app.Activity;

import es.talleza.updatemanager.interfaces.UpdateDialogListener;

public class DialogsHelper {

    public static void showUpdateDialog(Activity activity, boolean cancelable, UpdateDialogListener listener) {
    }
}
