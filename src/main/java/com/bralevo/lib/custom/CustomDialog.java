/*
 * Wraps a no-title dialog around a caller's layout. The helpers look views up by id on every call,
 * so they work only for ids in that layout.
 */
package com.bralevo.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog showing one layout, without a title; its views are set up by id.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutId) {
        super(context);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    /** Where the dialog sits in the window, e.g. Gravity.CENTER. */
    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void setOnItemClickListener(int viewId, View.OnClickListener listener) {
        // The listener is attached directly, and whether the dialog closes is left to it.
        findViewById(viewId).setOnClickListener(listener);
    }

    public void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }
}
