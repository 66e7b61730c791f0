/*
 * Shows the update prompt described by the stored update JSON. showUpdateDialog reads the offline
 * Version and returns early when there is none or when a dialog is already showing. It adds the
 * cancel and help buttons only when their labels are not empty. UpdateManager's showing flag is
 * set just before show and cleared in the dismiss listener.
 */
package es.talleza.updatemanager.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.activities.UpdateManagerExitApplicationActivity;
import es.talleza.updatemanager.interfaces.UpdateDialogListener;
import es.talleza.updatemanager.model.Version;

public class DialogsHelper {

    /**
     * The update dialog, with the title, text and button labels of the update JSON (offline copy).
     * One at a time: nothing is shown while UpdateManager.isShowingDialog. Each button goes to the
     * listener when there is one; without one, OK opens the installer on the downloaded APK, help
     * opens its URL and cancel of a mandatory update closes the app.
     */
    public static void showUpdateDialog(final Activity activity, boolean cancelable, final UpdateDialogListener listener) {
        final UpdateManager instance = UpdateManager.getInstance(activity);
        // A null Version means no update data is stored, and the method returns without showing
        // anything.
        final Version version = Version.getUpdateJsonOffline(activity, false);
        if (instance.isShowingDialog() || version == null) {
            return;
        }
        // Only the value 1 counts as mandatory; any other value makes the update optional.
        final Boolean isMandatoryUpdate = version.isMandatoryUpdate == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(version.popupTitle);
        builder.setMessage(version.popupContent);
        // With cancelable false, back and outside touches do not cancel. The negative button still
        // calls cancel, so onCancel runs then as well.
        builder.setCancelable(cancelable);
        builder.setPositiveButton(version.okButtonLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = IntentUtilities.getInstallIntent(activity);
                if (listener != null) {
                    listener.onPositiveButton(intent);
                } else {
                    activity.startActivity(intent);
                }
            }
        });
        if (!TextUtils.isEmpty(version.cancelButtonLabel)) {
            builder.setNegativeButton(version.cancelButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // cancel() is used instead of dismiss() so the cancel listener runs. This
                    // routes the button through the same mandatory-update handling as back.
                    dialogInterface.cancel();
                }
            });
        }
        if (!TextUtils.isEmpty(version.helpButtonLabel)) {
            builder.setNeutralButton(version.helpButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (listener != null) {
                        listener.onHelpButton(version.helpButtonLabel, version.helpButtonUrl);
                    } else {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.helpButtonUrl)));
                    }
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancelDialog(isMandatoryUpdate);
                } else if (isMandatoryUpdate) {
                    Intent exit = new Intent(activity, UpdateManagerExitApplicationActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the task's existing activities and
                    // starts the exit activity at its root.
                    exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(exit);
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs whenever the dialog goes away, whether from a button or a cancel, so the
                // flag is reset for the next call.
                instance.setIsShowingDialog(false);
            }
        });
        // The flag is set before show, so a call made while this dialog is up stops at the guard.
        instance.setIsShowingDialog(true);
        builder.show();
    }
}
