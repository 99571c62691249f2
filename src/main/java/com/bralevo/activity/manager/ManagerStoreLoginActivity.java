/*
 * Shows the plain layout titled 商家登录 and attaches the base class's back listener; nothing else
 * happens on this screen.
 */
package com.bralevo.activity.manager;

import android.os.Bundle;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;

/**
 * 商家登录
 */
public class ManagerStoreLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setMidTitle("商家登录");
        addBackListener();
    }
}
