/*
 * Shows the lottery screen: the plain layout with the title bar and a back button.
 */
package com.bralevo.activity;

import android.os.Bundle;

import com.bralevo.R;

/**
 * 抽奖
 */
public class LotteryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setMidTitle("抽奖");
        addBackListener();
    }
}
