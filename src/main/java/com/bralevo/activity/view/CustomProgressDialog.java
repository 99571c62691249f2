/*
 * Provides a no-title loading dialog that can be made only through createDialog, which sets up
 * window, layout and outside-touch behaviour in the required order. setMessage then changes its
 * single line of text.
 */
package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bralevo.R;

/**
 * 加载中对话框：转圈加一行提示文字（文字为空时不显示）。
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_progress);
        // Touches outside do not dismiss it; the back key still cancels, since the Dialog stays
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setMessage(String msg) {
        TextView message = (TextView) findViewById(R.id.progress_message);
        message.setText(msg);
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
