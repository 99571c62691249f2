// Stand-in for the SIP stack's main activity hooks: the host screen forwards its onCreate/onResume/onNewIntent
// here, and each one makes that screen the one incoming calls open. There is no screen of its own.
package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class LinphoneActivity {

    private LinphoneActivity() {
    }

    public static void onCreate(Bundle savedInstanceState, Activity activity) {
        remember(activity.getClass());
    }

    public static void onResume(Class<? extends Activity> activity) {
        remember(activity);
    }

    public static void onNewIntent(Intent intent, Class<? extends Activity> activity) {
        remember(activity);
    }

    private static void remember(Class<? extends Activity> activity) {
        LinphoneService.setIncomingReceivedActivity(activity);
        LinphoneService service = LinphoneService.instance();
        if (service != null) {
            service.setActivityToLaunchOnIncomingReceived(activity);
        }
    }
}
