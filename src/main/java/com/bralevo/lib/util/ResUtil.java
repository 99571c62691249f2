/*
 * Resolves resource ids by name at run time in the app's own package; for example,
 * getLayout("main") returns the id of a layout named main.
 */
package com.bralevo.lib.util;

import com.bralevo.lib.BaseApplication;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResUtil {
    private static final ResUtil instance = new ResUtil();

    private ResUtil() {
    }

    public static ResUtil getInstance() {
        return instance;
    }

    public int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    private int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return BaseApplication.appContext.getResources()
                .getIdentifier(name, type, BaseApplication.appContext.getPackageName());
    }
}
