/*
 * Lazily creates one holder for the app-wide helpers. DeviceData and ScreenData touch storage or
 * the display only when asked, not at construction.
 */
package com.bralevo.data;

import com.bralevo.lib.util.AppInfoUtil;

/**
 * App-wide data: the app's account info, the device's id and the screen size.
 */
public class GlobalData {
    private static GlobalData instance;

    public AppInfoUtil appInfoUtil;
    public DeviceData deviceData;
    public ScreenData screenData;

    private GlobalData() {
        appInfoUtil = AppInfoUtil.getInstance();
        deviceData = new DeviceData();
        screenData = new ScreenData();
    }

    /**
     * synchronized, so concurrent first calls cannot build two holders with different DeviceData
     * objects.
     */
    public static synchronized GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }
}
