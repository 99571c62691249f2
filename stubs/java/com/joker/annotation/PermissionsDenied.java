// Stand-in for the Permissions4M library: marks the method the proxy calls when a permission is denied.
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionsDenied {
    /** Request codes this method handles. */
    int[] value();
}
