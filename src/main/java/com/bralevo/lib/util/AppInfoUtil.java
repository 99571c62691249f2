/*
 * Reads the app's configured ids, keys and host url from string resources, and its version code
 * from the package manager, afresh on every call through BaseApplication.appContext, which must
 * therefore be set before any getter runs.
 */
package com.bralevo.lib.util;

import android.content.pm.PackageManager;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.R;

/**
 * The app's ids, keys and host url (string resources) and its package's version.
 */
public class AppInfoUtil {
    private static final AppInfoUtil instance = new AppInfoUtil();

    private AppInfoUtil() {
    }

    public static AppInfoUtil getInstance() {
        return instance;
    }

    public String getAppId() {
        return BaseApplication.appContext.getString(R.string.appid);
    }

    public String getPackageId() {
        return BaseApplication.appContext.getString(R.string.packageid);
    }

    public String getAppKey() {
        return BaseApplication.appContext.getString(R.string.app_key);
    }

    public String getMain_manager_key() {
        return BaseApplication.appContext.getString(R.string.main_manager_key);
    }

    /** The host url, without a trailing "/". */
    public String getHostUrl() {
        return BaseApplication.appContext.getString(R.string.host_url);
    }

    /** The installed package's version code, 0 if the package manager does not know it. */
    public int getVersionCode() {
        try {
            // Flags 0 asks for no extra package data, since only versionCode is read.
            return BaseApplication.appContext.getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getPackageName() {
        // This is the context's package, which is also the package whose version getVersionCode
        // reads.
        return BaseApplication.appContext.getPackageName();
    }
}
