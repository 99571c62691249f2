package com.lzy.sdk;

import android.view.View;
import android.widget.Toast;

/**
 * 一级按钮: sets request mode 1.
 */
public class FirstButtonListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        SDKManager.requestMode = 1;
        Toast.makeText(v.getContext(), "请求模式：" + SDKManager.requestMode, Toast.LENGTH_SHORT).show();
    }
}
