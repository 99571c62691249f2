/*
 * Singleton facade over LocalBroadcastManager, so intents sent here reach only receivers
 * registered inside this process and never leave the app.
 */
package com.bralavik.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app (LocalBroadcastManager), e.g. a new search text for the goods list.
 */
public class BroadCastManager {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final BroadCastManager INSTANCE = new BroadCastManager();

    private BroadCastManager() {
    }

    public static BroadCastManager getInstance() {
        return INSTANCE;
    }

    /**
     * A receiver stays referenced until it is unregistered through unregisterReceiver, so each
     * registration needs a matching unregister in the opposite lifecycle callback.
     */
    public void registerReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    public void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
