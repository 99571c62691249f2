/*
 * Contract for a push module: one-time init at app start, binding and unbinding the device,
 * setting tags and uploading a token.
 */
package com.bralevo.lib.module;

import android.content.Context;

/**
 * A push module, as ModuleManager uses it.
 */
public interface IPush {
    void uploadPushToken();

    /** Called once when the application is created. */
    void appCreateInit(Context context);

    void bind(Context context, String baiduPushId);

    void unBindForApp(Context context);

    void setTags(Context context, String[] tags);
}
