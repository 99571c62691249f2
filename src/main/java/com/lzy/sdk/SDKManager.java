package com.lzy.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the request mode chosen on the SDK screen (1, 2 or 3) across starts.
 */
public class SDKManager {

    private static final String PREFS_NAME = "sdk_manager";
    private static final String KEY_REQUEST_MODE = "request_mode";

    public static int requestMode;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        requestMode = prefs.getInt(KEY_REQUEST_MODE, requestMode);
    }

    public static void saveRequestMode(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_REQUEST_MODE, requestMode).apply();
    }
}
