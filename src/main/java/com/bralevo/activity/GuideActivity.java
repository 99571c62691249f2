/*
 * First-run introduction screen; its start button clears the first-run flag and moves on to login.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralevo.R;

/**
 * 引导页：首次运行时显示，“立即体验”记下已运行过并进入登录。
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before leaving, so the guide does not show again; apply saves in the
                // background.
                getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).apply();
                startActivity(new Intent(context, LoginActivity.class));
                // Finished so that pressing back on the login screen does not return here.
                finish();
            }
        });
    }
}
