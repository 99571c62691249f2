// Stand-in for the SIP stack's log helper: joins its arguments into one line of android.util.Log (tag "Linphone").
package org.linphone.mediastream;

public final class Log {

    private static final String TAG = "Linphone";

    private Log() {
    }

    public static void i(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        android.util.Log.i(TAG, sb.toString());
    }
}
