/*
 * Decides the log switch from the FLAG_DEBUGGABLE bit of the running app's ApplicationInfo, read
 * again on every call through BaseApplication.appContext.
 */
package com.bralevo.lib.util;

import android.content.pm.ApplicationInfo;

import com.bralevo.lib.BaseApplication;

/**
 * Log switch of the app.
 */
public class Log {
    /** Logging is off unless the app is a debuggable build. */
    public static boolean isDisAbledLog() {
        return (BaseApplication.appContext.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
