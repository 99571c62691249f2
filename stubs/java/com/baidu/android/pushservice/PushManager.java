// Stand-in for the push service's client (PushManager). There is no push server here: the calls keep the
// service's state in SharedPreferences "baidu_push" (api_key, enabled, tags) so a run can see what was asked.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

    private static final String PREFS = "baidu_push";
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_TAGS = "tags";

    /** Starts push work for the app key. */
    public static void startWork(Context context, int loginType, String apiKey) {
        // loginType is ignored here, and no bind result ever reaches a receiver; the real push
        // client registers with the push server and reports the bind asynchronously.
        prefs(context).edit()
                .putString(KEY_API_KEY, apiKey)
                .putBoolean(KEY_ENABLED, true)
                .apply();
    }

    /** Stops push work; the key and tags stay. */
    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    /** Adds the tags to the ones this device is subscribed to. */
    public static void setTags(Context context, List<String> tags) {
        Set<String> set = tags(context);
        if (tags != null) {
            set.addAll(tags);
        }
        prefs(context).edit().putStringSet(KEY_TAGS, set).apply();
    }

    private static Set<String> tags(Context context) {
        // A copy: the set returned by SharedPreferences must not be changed.
        return new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
