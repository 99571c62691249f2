/*
 * Checks the active network through a ConnectivityManager fetched from the application context on
 * every call.
 */
package com.bralevo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralevo.lib.BaseApplication;

/**
 * State of the active network.
 */
public class NetworkInfoUtil {

    /** Whether a network is connected. */
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        // getActiveNetworkInfo gives null when no network is active, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Whether the connected network is Wi-Fi. */
    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // A Wi-Fi network that is known but not connected returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
