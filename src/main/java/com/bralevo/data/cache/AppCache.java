/*
 * Lazily creates one wrapper around a private preferences file opened once in the constructor.
 * Each setter writes through at once with apply, and each getter reads the file again, so no
 * values are held in fields.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.data.bean.VersionInfo;
import com.bralevo.lib.BaseApplication;

/**
 * App settings that do not belong to an account, kept in the SharedPreferences "app_cache":
 * the latest version info and the area code put before short numbers.
 */
public class AppCache {
    private static final String PREF_NAME = "app_cache";
    private static final String KEY_VERSION_INFO = "version_info";
    private static final String KEY_AREA_CODE = "area_code";

    private static AppCache single;

    private final SharedPreferences sp;

    private AppCache() {
        sp = BaseApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Must run after BaseApplication.onCreate, because the constructor reads
     * BaseApplication.appContext.
     */
    public static synchronized AppCache getSingle() {
        if (single == null) {
            single = new AppCache();
        }
        return single;
    }

    /**
     * Keeps the version info and the apisc/clientVersion answer text it came from.
     */
    public void setVersionInfo(String text, VersionInfo info) {
        sp.edit().putString(KEY_VERSION_INFO, text).apply();
    }

    public String getAreaCode() {
        // Returns an empty string, not null, when no area code has been saved.
        return sp.getString(KEY_AREA_CODE, "");
    }

    public void setAreaCode(String areaCode) {
        sp.edit().putString(KEY_AREA_CODE, areaCode).apply();
    }
}
