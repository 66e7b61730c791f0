/*
 * Callbacks a host implements to react to the update dialog's confirm, help and cancel actions.
 */
package es.talleza.updatemanager.interfaces;

import android.content.Intent;

public interface UpdateDialogListener  {
    void onPositiveButton(Intent intent);
    void onHelpButton(String label, String url);
    void onCancelDialog(Boolean isMandatoryUpdate);
}
