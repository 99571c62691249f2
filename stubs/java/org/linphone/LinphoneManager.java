// Stand-in for the SIP stack's app class LinphoneManager: owns the one core (made on first use) and places calls on it.
package org.linphone;

import android.text.TextUtils;

import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.Log;

public class LinphoneManager {

    private static LinphoneManager instance;

    private final LinphoneCore lc = new LinphoneCore();

    private LinphoneManager() {
    }

    /**
     * This stub creates the manager on first call, while the library's getInstance throws unless
     * it was already created.
     */
    public static synchronized LinphoneManager getInstance() {
        if (instance == null) {
            instance = new LinphoneManager();
        }
        return instance;
    }

    public static LinphoneCore getLc() {
        return getInstance().lc;
    }

    /** Places a call to the number; an empty number places none. */
    public void newOutgoingCall(String number, String displayName) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Log.i("newOutgoingCall ", number, " ", displayName);
        lc.invite(number, displayName);
    }
}
