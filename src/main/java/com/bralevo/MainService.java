/*
 * Service whose only own state is a static pointer to the live instance, set in onCreate and
 * cleared in onDestroy, so other code can ask whether it is running.
 */
package com.bralevo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's long-running service; the splash starts it once and checks getInstance() to know
 * whether the app is already running.
 */
public class MainService extends Service {
    private static MainService instance;

    /**
     * The running service, or null when it is not running.
     */
    public static MainService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so it only works as a started service.
        return null;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
