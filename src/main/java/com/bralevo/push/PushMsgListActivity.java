/*
 * Screen titled 消息 that shows the activity_plain layout with BaseActivity's back action.
 */
package com.bralevo.push;

import android.os.Bundle;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;

/**
 * 消息
 */
public class PushMsgListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setMidTitle("消息");
        addBackListener();
    }
}
