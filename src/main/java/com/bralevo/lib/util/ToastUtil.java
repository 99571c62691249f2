/*
 * Shows short toasts through the application context, so callers need no activity reference.
 */
package com.bralevo.lib.util;

import android.widget.Toast;

import com.bralevo.lib.BaseApplication;

public class ToastUtil {
    /** Shows a short toast with the application context. */
    public static void show(String msg) {
        Toast.makeText(BaseApplication.appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
