/*
 * Builds the app's dialogs: two progress dialogs that cannot be cancelled, a one-button alert, an
 * about box that links out through Router, and an OK/cancel alert whose buttons appear only when
 * their arguments allow. The progress dialogs are returned unshown, so the caller shows them and
 * later dismisses them. The alert helpers build and show their dialog in one call and return
 * nothing.
 */
package com.melmeria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.melmeria.R;
import com.melmeria.core.Router;

public class Dialogs {
    /**
     * Returned without being shown. Because cancelling is turned off, the user cannot back out, so
     * the caller has to dismiss it when the link lookup ends.
     */
    public static ProgressDialog getObtainLinkDialog(Context c) {
        ProgressDialog dialogLoading = new ProgressDialog(c);
        dialogLoading.setTitle("Un momento");
        dialogLoading.setMessage("Estamos obteniendo el mp3");
        dialogLoading.setCancelable(false);
        return dialogLoading;
    }

    public static ProgressDialog getObtainAlbumLinksDialog(Context c) {
        ProgressDialog dialogLoading = new ProgressDialog(c);
        dialogLoading.setTitle("Un momento");
        dialogLoading.setMessage("Estamos obteniendo los mp3 del album");
        dialogLoading.setCancelable(false);
        return dialogLoading;
    }


    /**
     * When cliclListener is null, the button gets a listener that only cancels the dialog, so
     * passing null still gives a working OK button.
     */
    public static void genericOkAlert(Context mContext, String titleToShow, String textToShow, DialogInterface.OnClickListener cliclListener, String okMsg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(titleToShow);
        alert.setMessage(textToShow);
        alert.setPositiveButton(okMsg, cliclListener == null ? new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        } : cliclListener);
        alert.show();

    }

    /**
     * This method displays de about dialog
     *
     * @param activity the calling activity
     */
    public static void showAboutDialog(final Activity activity) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setTitle("Acerca de " + activity.getString(R.string.app_name))
                .setMessage("Esta app es otro desarrollo de Sample Studio. Todos los derechos reservados")
                .setNeutralButton("Facebook", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Router.startFacebookPage(activity);
                    }
                }).setPositiveButton("Aceptar", null).show();
    }

    /**
     * Each part is optional. A null title leaves out the title, a null listener leaves out the
     * positive button, and a null or empty cancel_button leaves out the negative button, which
     * only cancels the dialog.
     */
    public static void showOkCancelDialog(final Context mContext, String title, String message, String ok_button, String cancel_button, DialogInterface.OnClickListener listener) {
        // The try covers both building and showing. Any exception is caught and dropped, so the
        // caller gets no signal when the dialog cannot be shown.
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            if (title != null)
                alert.setTitle(title);
            alert.setMessage(message);

            if (listener != null) {
                alert.setPositiveButton(ok_button, listener);
            }
            if (!TextUtils.isEmpty(cancel_button)) {
                alert.setNegativeButton(cancel_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
            }

            alert.show();
        } catch (Exception exp) {
        }
    }

}
