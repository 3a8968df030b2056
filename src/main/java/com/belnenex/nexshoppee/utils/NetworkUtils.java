/*
 * Reports whether the device is online, based on the ConnectivityManager's active network.
 */
package com.belnenex.nexshoppee.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is connected. Needs the ACCESS_NETWORK_STATE permission.
 */
public class NetworkUtils {

    public NetworkUtils() {
    }

    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that exists but is
        // still connecting also returns false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
