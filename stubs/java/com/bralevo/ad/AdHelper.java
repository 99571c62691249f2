// Stand-in for the ad service: there is no ad network here, so updating the ad configuration only notes
// the request in the log (tag "AdHelper") and lets the caller go on.
package com.bralevo.ad;

import android.util.Log;

public class AdHelper {

    private static final String TAG = "AdHelper";

    /** Asks the ad service to refresh its configuration. */
    public static void updateAdConfig() {
        Log.i(TAG, "updateAdConfig: no ad service in this build");
    }
}
