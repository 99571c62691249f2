/*
 * Contract for a voice-call module: setup with the activity class for incoming calls, account
 * login and removal, placing a call to a sip number, shutdown, and forwarding an activity's
 * onCreate, onResume and onNewIntent events.
 */
package com.bralevo.lib.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A dial (voice call) module, as ModuleManager uses it.
 */
public interface IDialCall {
    /** Prepares the module; incomeClass is the screen shown for an incoming call. */
    void init(Context context, Class<? extends Activity> incomeClass);

    void login(Context context, String account, String password, String serverAdd, String userAudioPort);

    void exit();

    void removeAccount(Context context);

    void doCall(Context context, String sipNumber, String displayName);

    void onCreate(Bundle savedInstanceState, Activity self);

    void onResume(Class<? extends Activity> incomeClass);

    void onNewIntent(Intent intent, Class<? extends Activity> incomeClass);
}
