/*
 * Builds a no-title dialog from dialog_my, sets its title, places the caller's view into the
 * content frame and gives the confirm button the caller's listener.
 */
package com.bralevo.activity.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralevo.R;

/**
 * 标题 + 自定义内容 + “确定”按钮的对话框；按钮只执行传入的监听，关闭由监听决定。
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, String title, View content, final View.OnClickListener onConfirm) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my);
        ((TextView) findViewById(R.id.my_dialog_title)).setText(title);
        ((FrameLayout) findViewById(R.id.my_dialog_content)).addView(content);
        findViewById(R.id.my_dialog_confirm).setOnClickListener(onConfirm);
    }
}
