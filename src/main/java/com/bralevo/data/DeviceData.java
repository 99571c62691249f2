/*
 * Holds one per-installation id, cached in a field after the first read and kept in the private
 * preferences file device_data. GlobalData owns one instance.
 */
package com.bralevo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

import java.util.UUID;

/**
 * Identifies this installation to the servers.
 */
public class DeviceData {
    private static final String PREF_NAME = "device_data";
    private static final String KEY_UNIQUE_SIGN = "unique_sign";

    private String uniqueSign;

    /**
     * A random id made on first use and kept in preferences, so it stays the same across starts.
     */
    public synchronized String getUniqueSign() {
        if (uniqueSign == null) {
            // Preferences are read only on the first call, and synchronized stops two first
            // callers from each generating a different id.
            SharedPreferences sp = BaseApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            uniqueSign = sp.getString(KEY_UNIQUE_SIGN, null);
            if (uniqueSign == null) {
                // A 36-character UUID minus its four hyphens gives 32 hex characters. apply writes
                // in the background while the field already serves later calls.
                uniqueSign = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UNIQUE_SIGN, uniqueSign).apply();
            }
        }
        return uniqueSign;
    }
}
