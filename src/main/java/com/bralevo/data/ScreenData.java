/*
 * Returns pixel sizes fresh on every call, so they follow rotation; nothing is cached.
 */
package com.bralevo.data;

import com.bralevo.lib.BaseApplication;

/**
 * Screen size in pixels, read from the current display metrics.
 */
public class ScreenData {

    /**
     * Needs BaseApplication.appContext, which is set in the application's onCreate.
     */
    public int getScreenWidth() {
        return BaseApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return BaseApplication.appContext.getResources().getDisplayMetrics().heightPixels;
    }
}
