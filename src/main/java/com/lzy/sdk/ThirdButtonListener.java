package com.lzy.sdk;

import android.view.View;
import android.widget.Toast;

/**
 * 三级按钮: sets request mode 3.
 */
public class ThirdButtonListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        SDKManager.requestMode = 3;
        Toast.makeText(v.getContext(), "请求模式：" + SDKManager.requestMode, Toast.LENGTH_SHORT).show();
    }
}
