/*
 * Started service that calls SystemContactUtils.refreshContectList and then asks to stop right
 * away.
 */
package com.bralevo.newcontact;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralevo.util.SystemContactUtils;

/**
 * Syncs the server's contact into the system contacts, then stops.
 */
public class ContactService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request answers later on the main thread and writes the contacts on its own thread.
        SystemContactUtils.refreshContectList(this);
        // stopSelf(startId) stops only if no newer start has arrived, and START_NOT_STICKY keeps
        // the system from restarting the service after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
