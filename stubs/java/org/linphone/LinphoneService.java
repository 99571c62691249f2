// Stand-in for the SIP stack's background service: while it runs (onCreate to onDestroy) it is the static instance
// and isReady() is true. It keeps the activity class that incoming calls would open; no calls come in here.
package org.linphone;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LinphoneService extends Service {

    private static volatile LinphoneService instance;
    private static Class<? extends Activity> incomingReceivedActivity;

    public static boolean isReady() {
        return instance != null;
    }

    /** The running service, or null. */
    public static LinphoneService instance() {
        return instance;
    }

    public static void setIncomingReceivedActivity(Class<? extends Activity> activity) {
        incomingReceivedActivity = activity;
    }

    public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
        incomingReceivedActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.getInstance();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        // The calls end with the stack.
        LinphoneManager.getLc().terminateAllCalls();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
