package com.bralevo;

import android.content.Context;
import android.content.Intent;

import com.bralevo.activity.LinphoneHelper;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.Log;
import com.bralevo.util.LocationUtil;
import com.sollano.service.PreLoadX5Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.bugly.crashreport.CrashReport;

import org.xutils.x;

public class JmApp extends BaseApplication{
    public static Context mContext;
    /**
     * Shared image options: one shop icon covers loading, empty URI and failure, and images are
     * cached in memory and on disk.
     */
    public static DisplayImageOptions shopOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shop_ico) // resource
            .showImageForEmptyUri(R.drawable.shop_ico) // resource or drawable
            .showImageOnFail(R.drawable.shop_ico) // resource or drawable
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        // Static access to the application context; it stays null until onCreate runs.
        mContext = this;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // The channel joins package name, app name and app id with underscores.
        strategy.setAppChannel(getPackageName()+"_"+getString(R.string.app_name)+"_"+AppInfoUtil.getInstance().getAppId());  //设置渠道
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", Log.isDisAbledLog(), strategy);
        // The user id is the cached account and app id joined by an underscore.
        CrashReport.setUserId(UserDataCache.getSingle().getAccount()+"_"+AppInfoUtil.getInstance().getAppId());
        /**
         * 通讯端口初始化
         */
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());

        /**
         * appcreate
         */
        ModuleManager.getInstance().getPush().appCreateInit(this);
        /**
         * 位置收集
         */
        LocationUtil.getInstance().uploadLocation();

        //初始化语音模块
        LinphoneHelper.init(this);

        //x5内核
        initX5();
    }

    private void initX5() {
        // Runs the X5 preload in a started service, so it does not depend on any activity.
        Intent intent = new Intent(this, PreLoadX5Service.class);
        startService(intent);
    }
}
