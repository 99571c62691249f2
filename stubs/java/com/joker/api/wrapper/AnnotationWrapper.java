// Stand-in for the Permissions4M library: the interface that a generated <Activity>$$PermissionsProxy implements.
package com.joker.api.wrapper;

import android.content.Intent;

public final class AnnotationWrapper {

    private AnnotationWrapper() {
    }

    /**
     * Routes the outcome of each permission request to the annotated methods of the target object.
     */
    public interface PermissionsProxy<T> {
        void granted(T object, int permissionCode);

        void denied(T object, int permissionCode);

        void rationale(T object, int permissionCode);

        boolean customRationale(T object, int permissionCode);

        void intent(T object, int permissionCode, Intent intent);

        /** Asks the first permission of the object's synchronous chain. */
        void startSyncRequestPermissionsMethod(T object);
    }
}
