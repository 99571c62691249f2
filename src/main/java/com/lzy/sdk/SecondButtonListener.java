package com.lzy.sdk;

import android.view.View;
import android.widget.Toast;

/**
 * 二级按钮: sets request mode 2.
 */
public class SecondButtonListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        SDKManager.requestMode = 2;
        Toast.makeText(v.getContext(), "请求模式：" + SDKManager.requestMode, Toast.LENGTH_SHORT).show();
    }
}
