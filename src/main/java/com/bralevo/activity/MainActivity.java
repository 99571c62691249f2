/*
 * Home screen that routes taps on its entry buttons to the matching feature screens. Its onCreate,
 * onResume and onNewIntent calls are all forwarded to the dial-call module from ModuleManager,
 * each time with MainActivity's class. The title bar shows the app name, and its back area is
 * hidden.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.selveren.activity.PinDuoDuoActivity;
import com.sollano.activity.MoviesActivity;
import com.weltetia.activity.JingDongActivity;

/**
 * 首页：各功能入口；生命周期转交拨号模块。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setMidTitle(getString(R.string.app_name));
        // INVISIBLE rather than GONE, so the back area keeps its space in the title bar layout.
        findViewById(R.id.left_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_find).setOnClickListener(this);
        findViewById(R.id.main_selected).setOnClickListener(this);
        findViewById(R.id.main_pinduoduo).setOnClickListener(this);
        findViewById(R.id.main_jingdong).setOnClickListener(this);
        findViewById(R.id.main_movies).setOnClickListener(this);
        findViewById(R.id.main_fxshare).setOnClickListener(this);
        findViewById(R.id.main_call).setOnClickListener(this);
        findViewById(R.id.main_personal_center).setOnClickListener(this);
        // Called after setContentView, so the module gets an activity whose views are already in
        // place; the saved state is passed on unchanged.
        ModuleManager.getInstance().getDialCall().onCreate(savedInstanceState, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded on every resume, after super.onResume.
        ModuleManager.getInstance().getDialCall().onResume(MainActivity.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the activity gets a new intent instead of being recreated; the module gets
        // that intent together with this class.
        ModuleManager.getInstance().getDialCall().onNewIntent(intent, MainActivity.class);
    }

    /**
     * One listener serves every entry and dispatches on the view id; each tap starts a new screen
     * on top and leaves this one in the back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_find:
                startActivity(new Intent(context, FindActivity.class));
                break;
            case R.id.main_selected:
                startActivity(new Intent(context, SelectedActivity.class));
                break;
            case R.id.main_pinduoduo:
                startActivity(new Intent(context, PinDuoDuoActivity.class));
                break;
            case R.id.main_jingdong:
                startActivity(new Intent(context, JingDongActivity.class));
                break;
            case R.id.main_movies:
                startActivity(new Intent(context, MoviesActivity.class));
                break;
            case R.id.main_fxshare:
                startActivity(new Intent(context, FxShareActivity.class));
                break;
            case R.id.main_call:
                startActivity(new Intent(context, CallActivity.class));
                break;
            case R.id.main_personal_center:
                startActivity(new Intent(context, PersonalCenterActivity.class));
                break;
            // Only the eight views registered in onCreate use this listener, so no other id
            // arrives here.
            default:
                break;
        }
    }
}
