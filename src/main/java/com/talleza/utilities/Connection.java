/*
 * Reports whether the device has an active network that is both available and connected.
 */
package com.talleza.utilities;

import android.content.Context;
import android.net.ConnectivityManager;

public class Connection {

    public static Boolean isConnected(Context instance) {
        Boolean Connexion;
        try {
            ConnectivityManager conMgr = (ConnectivityManager)
                    instance.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo is queried up to three times, and a null result short-circuits
            // to false.
            Connexion = ( conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected() ) ? true: false;

        } catch (Exception e) {
            // Any exception, including one from a null manager, yields false rather than
            // propagating.
            Connexion = false;
        }

        return Connexion;
    }
}
