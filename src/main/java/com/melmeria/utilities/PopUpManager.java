/*
 * Fetches an optional announcement from the app's server and may show it as a dialog. When online,
 * a background thread downloads admin/msg.json, parses it into PopupMessage, checks it, and hands
 * it to a Handler created on the calling thread. The Handler decides whether to show it and opens
 * its URL when OK is pressed. checkPopUp must run on a thread with a Looper, such as the main
 * thread, because the Handler is created there.
 */
package com.melmeria.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.Strings;
import com.melmeria.R;
import com.melmeria.core.Router;
import com.melmeria.ui.Dialogs;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PopUpManager {
    public static class PopupMessage {

        /**
         * Field names match the JSON keys. A cadence of 1 limits the popup to once per title and
         * day, and any other non-negative value shows it on every check.
         */
        @SerializedName("cadence")
        public int cadence;
        @SerializedName("title")
        public String title;
        @SerializedName("message")
        public String message;
        @SerializedName("url")
        public String url;
        @SerializedName("ok_button")
        public String ok_button;
        @SerializedName("cancel_button")
        public String cancel_button;
        @SerializedName("browser")
        public String browser;

    }

    public static String getYYYYMMDD(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);

    }

    public static void checkPopUp(final Context mContext) {

        final Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {

                    final PopupMessage pop = (PopupMessage) msg.obj;
                    Boolean showPopUp = true;
                    if (pop.cadence == 1) {
                        // Daily cadence: show it only once per title and day
                        String date = PopUpManager.getYYYYMMDD(System.currentTimeMillis());
                        // The key is "pop_" plus the MD5 of the title and the date. It is read
                        // with a default of true and then set to false, so the first check of a
                        // day shows the popup and later checks skip it. A new title or a new day
                        // gives a fresh key.
                        showPopUp = Preferences.readSharedPreference(mContext, "pop_" + Strings.md5(pop.title + date), true);
                        Preferences.writeSharedPreference(mContext, "pop_" + Strings.md5(pop.title + date), false);


                    }
                    if (showPopUp)
                        Dialogs.showOkCancelDialog(mContext, pop.title, pop.message, pop.ok_button, !TextUtils.isEmpty(pop.url) ? pop.cancel_button : "", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                if (!TextUtils.isEmpty(pop.url)) {

                                    // The link opens in an external browser only when browser is
                                    // exactly "external".
                                    Router.startNavigator(mContext.getApplicationContext(), pop.url, "external".equals(pop.browser));
                                }
                            }

                        });


                } catch (Exception exp) {

                }
            }

        };
        Thread t = new Thread() {
            @Override
            public void run() {
                if (Connection.isConnected(mContext.getApplicationContext())) {
                    try {

                        PopupMessage pop = new Gson().fromJson(Protocol.readInputStream(Protocol.Get(mContext.getString(R.string.domain_app) + "/admin/msg.json")),
                                PopupMessage.class);

                        // A missing title, message or ok_button makes these checks throw, and the
                        // catch swallows the error, so nothing is shown.
                        if (pop.cadence >= 0 && pop.title.length() > 0 && pop.message.length() > 0 && pop.ok_button.length() > 0) {

                            Message msg = mHandler.obtainMessage();
                            msg.obj = pop;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception exp) {

                    }
                }
            }
        };

        t.start();


    }

}
