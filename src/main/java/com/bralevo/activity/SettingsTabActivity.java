/*
 * Holds no screen: a class that cannot be instantiated, with one static helper that shows the
 * area-code dialog over any context.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.cache.AppCache;
import com.bralevo.lib.util.ToastUtil;

/**
 * 设置项：所在地区号（拨打不足 11 位的号码时 LinphoneHelper 会加上它）。
 */
public class SettingsTabActivity {

    /**
     * Private, so the class is used only through its static method.
     */
    private SettingsTabActivity() {
    }

    /**
     * 弹出设置区号的对话框
     */
    public static void showUpdateAreaCode(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.edittext, null);
        final EditText etCode = (EditText) view.findViewById(R.id.edit_content);
        etCode.setHint("请输入区号");
        etCode.setText(AppCache.getSingle().getAreaCode());
        // Moves the cursor after the current code, so typing adds to it.
        etCode.setSelection(etCode.getText().length());
        new AlertDialog.Builder(context)
                .setTitle(R.string.contact_dialogtitle)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = etCode.getText().toString().trim();
                        // Blank or space-only input is rejected with a toast and the stored code
                        // stays as it was; the dialog closes either way, since AlertDialog buttons
                        // dismiss it.
                        if (TextUtils.isEmpty(code)) {
                            ToastUtil.show("请输入区号");
                        } else {
                            // Stored trimmed, e.g. " 21 " is saved as "21".
                            AppCache.getSingle().setAreaCode(code);
                            ToastUtil.show("设置成功");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
