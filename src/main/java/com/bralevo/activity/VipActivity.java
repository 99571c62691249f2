/*
 * Shows the plain layout titled 开通VIP and attaches the base class's back listener; it has no other
 * behaviour.
 */
package com.bralevo.activity;

import android.os.Bundle;

import com.bralevo.R;

/**
 * 开通VIP
 */
public class VipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setMidTitle("开通VIP");
        addBackListener();
    }
}
