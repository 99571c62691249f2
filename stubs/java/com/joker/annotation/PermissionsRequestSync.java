// Stand-in for the Permissions4M library: marks an activity whose permissions are asked one after another.
// The generated <Activity>$$PermissionsProxy holds the order; this annotation only records it for a reader.
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PermissionsRequestSync {
    /** The permissions, in the order they are asked. */
    String[] permission();

    /** The request code of each permission, same order. */
    int[] value();
}
