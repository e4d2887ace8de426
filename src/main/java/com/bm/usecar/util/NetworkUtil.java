/*
 * Reports whether the device currently has a connected network.
 */
package com.bm.usecar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * True when the device has a connected network.
     */
    public static boolean CheckConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, the device counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network. Being connected does not prove the internet can
        // be reached.
        return info != null && info.isConnected();
    }
}
