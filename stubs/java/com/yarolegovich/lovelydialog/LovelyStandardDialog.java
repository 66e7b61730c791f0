/* Replacement for LovelyDialog's LovelyStandardDialog (not served by any registry): a plain AlertDialog with the builder members the app calls. */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

/**
 * Passes the icon, title, message and buttons to a plain AlertDialog.Builder and colours the
 * buttons only after show(), unlike LovelyDialog, which draws its own layout with a coloured top.
 */
public class LovelyStandardDialog {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int buttonsColorRes;

    public LovelyStandardDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    /**
     * The colour is ignored here, so the dialog has no coloured top.
     */
    public LovelyStandardDialog setTopColorRes(int colorRes) {
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return this;
    }

    public LovelyStandardDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyStandardDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        builder.setPositiveButton(text, forward(listener, DialogInterface.BUTTON_POSITIVE));
        return this;
    }

    public LovelyStandardDialog setNeutralButton(CharSequence text, View.OnClickListener listener) {
        builder.setNeutralButton(text, forward(listener, DialogInterface.BUTTON_NEUTRAL));
        return this;
    }

    private DialogInterface.OnClickListener forward(final View.OnClickListener listener, final int which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int ignored) {
                if (listener != null)
                    listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        if (buttonsColorRes != 0) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null)
                    button.setTextColor(ContextCompat.getColor(context, buttonsColorRes));
            }
        }
        return dialog;
    }
}
