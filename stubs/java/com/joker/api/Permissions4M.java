// Stand-in for the Permissions4M library: finds the generated <Activity>$$PermissionsProxy by name and drives it
// with the system's runtime-permission calls (ActivityCompat / ContextCompat).
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper;

public final class Permissions4M {

    private static final String PROXY_SUFFIX = "$$PermissionsProxy";

    private Permissions4M() {
    }

    public static PermissionRequestBuilder get(Activity activity) {
        return new PermissionRequestBuilder(activity);
    }

    /**
     * Asks one permission. When it is held already the proxy hears "granted" at once; otherwise the
     * system dialog is shown and the answer comes back through onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, String permission, int code) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            proxyOf(activity).granted(activity, code);
        } else {
            // This stub asks straight away and never calls the proxy's rationale, customRationale
            // or intent hooks, whereas the library checks whether a rationale should be shown and
            // routes to those hooks.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        }
    }

    /**
     * Passes the system's answer to the proxy: granted when the first result is PERMISSION_GRANTED,
     * denied otherwise (an empty result means the request was cancelled).
     */
    public static void onRequestPermissionsResult(Activity activity, int code, int[] results) {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxyOf(activity);
        if (results != null && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            proxy.granted(activity, code);
        } else {
            proxy.denied(activity, code);
        }
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Activity> proxyOf(Activity activity) {
        String name = activity.getClass().getName() + PROXY_SUFFIX;
        try {
            return (AnnotationWrapper.PermissionsProxy<Activity>) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No permissions proxy " + name, e);
        }
    }

    public static class PermissionRequestBuilder {
        private final Activity activity;

        PermissionRequestBuilder(Activity activity) {
            this.activity = activity;
        }

        /** Starts the activity's chain of permission requests. */
        public void requestSync() {
            proxyOf(activity).startSyncRequestPermissionsMethod(activity);
        }
    }
}
