/*
 * Shows the plain layout titled 意见反馈 and attaches the base class's back listener; it has no other
 * behaviour.
 */
package com.bralevo.activity.manager;

import android.os.Bundle;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setMidTitle("意见反馈");
        addBackListener();
    }
}
