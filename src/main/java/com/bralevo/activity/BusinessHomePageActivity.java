/*
 * Shows the business home page on the plain layout and keeps the business id from the starting
 * intent.
 */
package com.bralevo.activity;

import android.os.Bundle;

import com.bralevo.R;

/**
 * 商家主页（extra "businessId"）
 */
public class BusinessHomePageActivity extends BaseActivity {

    private String businessId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setMidTitle("商家主页");
        addBackListener();
        // Null when the extra is missing.
        businessId = getIntent().getStringExtra("businessId");
    }
}
