package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (such as "call_type"), kept in the SharedPreferences "share_preferce".
 */
public class SharePreferce {
    private static final String PREF_NAME = "share_preferce";
    private static SharePreferce instance;

    private final SharedPreferences sp;

    private SharePreferce(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferce getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferce(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
