/*
 * Static helpers that build and start intents. One opens the fixed page link in any app that
 * handles VIEW, one opens the playlist screen with the id and title as extras, and startNavigator
 * opens a URL either externally or in the in-app browser.
 */
package com.melmeria.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melmeria.activities.BrowserActivity;
import com.melmeria.activities.SongsInPlaylistActivity;

public class Router {
    public static void startFacebookPage(Activity activity) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(Constants.FACEBOOK_PAGE));
        activity.startActivity(i);
    }

    public static void startPlaylistSongsActivity(Activity activity, String playlistTitle, String playlistId) {
        Intent i = new Intent(activity, SongsInPlaylistActivity.class);
        i.putExtra("playlist_id", playlistId);
        i.putExtra("playlist_title", playlistTitle);
        activity.startActivity(i);
    }

    /**
     * externalBrowser is a boxed Boolean, so null throws NullPointerException on unboxing, and the
     * catch below turns that into the toast.
     */
    public static void startNavigator(Context context,String url,Boolean externalBrowser) {

        try {
            Intent launchNavigator;
            if (externalBrowser) {
                launchNavigator = new Intent(Intent.ACTION_VIEW);
                launchNavigator.setData(Uri.parse(url));
            } else {
                launchNavigator = new Intent(context, BrowserActivity.class);
                launchNavigator.putExtra("url", url);
            }
            // NEW_TASK lets this start from a context that is not an Activity, such as the
            // application context.
            launchNavigator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchNavigator);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "No tienes un navegador instalado", Toast.LENGTH_SHORT).show();
        }

    }
}
