/*
 * Launch screen that shows the cached ad image, starts background work and then routes to the
 * guide, login or main screen. onCreate fires the ad-image fetch, the forced-update check and the
 * ad-config refresh, and initData starts ContactService, the chained permission requests, push
 * registration and the update query. Only requestUpDated's callback calls jump(). jump() then
 * calls init(), which posts a delayed message to mHandler, and the handler opens the next activity
 * and finishes this one. A forced update stops navigation in two ways: updateCheck removes pending
 * messages, and requestUpDated skips jump(). onDestroy clears pending messages and closes any
 * update dialog.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.baidu.android.pushservice.PushManager;
import com.bralevo.MainService;
import com.bralevo.R;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.newcontact.ContactService;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralavik.bean.GetPushBean;
import com.bralavik.bean.GetShareConfigBean;
import com.bralavik.bean.UpDatedBean;
import com.bralevo.util.UpdateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash，闪屏页，整个应用的启动入口
 */
@PermissionsRequestSync(
        permission = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.CALL_PHONE"},
        value = {SplashActivity.READ_EXTERNAL_STORAGE, SplashActivity.WRITE_EXTERNAL_STORAGE, SplashActivity.CAMERA, SplashActivity.READ_PHONE_STATE, SplashActivity.READ_CONTACTS,
                SplashActivity.WRITE_CONTACTS, SplashActivity.READ_CALL_LOG, SplashActivity.WRITE_CALL_LOG, SplashActivity.CALL_PHONE})
public class SplashActivity extends BaseActivity {


    // 延迟时跳到首页
    private static final int GO_HOME = 1000;

    // 跳引导界面
    private static final int GO_GUIDE = 1001;

    // 跳登陆界面
    private static final int GO_LOGIN = 1002;

    // SharedPreferences
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    // 延迟时间
    private static final int SPLASH_DELAY_MILLIS = 3000;
    // Request codes handed to Permissions4M. They must match the @PermissionsRequestSync value
    // array position by position, and the codes that SplashActivity$$PermissionsProxy uses to
    // chain requests from 1 to 9.
    public static final int READ_EXTERNAL_STORAGE = 1;
    public static final int WRITE_EXTERNAL_STORAGE = 2;
    public static final int CAMERA = 3;
    public static final int READ_PHONE_STATE = 4;
    public static final int READ_CONTACTS = 5;
    public static final int WRITE_CONTACTS = 6;
    public static final int READ_CALL_LOG = 7;
    public static final int WRITE_CALL_LOG = 8;
    public static final int CALL_PHONE = 9;

    // SharedPreferences
    boolean isFirstIn = false;
    // Set in requestUpDated's callback so that onDestroy can close its dialog. It stays null if
    // that response never arrives.
    private UpdateManager updateManager ;

    // Shared image-loader options: the welcome drawable shows while an ad loads, when the URI is
    // empty and when loading fails. Memory and disk caching let the image prefetched by
    // loadAdImage show from cache on the next launch.
    public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.welcome_android)
            .showImageForEmptyUri(R.drawable.welcome_android)
            .showImageOnFail(R.drawable.welcome_android).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .build();

    // Receives the delayed GO_* messages posted by init(). Each goX() starts the next screen and
    // finishes this one.
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_LOGIN:
                    goLogin();
                    break;
            }
            super.handleMessage(msg);
            // Finishes the splash after any message, including a what value that matches no case.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_splash);


            // The ad URL was cached by loadAdImage on an earlier launch as "imageUrl,linkUrl". On
            // the first launch it is empty, so only the layout's own image shows.
            ImageView view = (ImageView) findViewById(R.id.iv_welcome);
            final String adstr = UserDataCache.getSingle().getAdImageUrl();
            if (!TextUtils.isEmpty(adstr)) {
                final String array[] = adstr.split(",");
                ImageLoader.getInstance().displayImage(array[0], view, adOptions);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // an ad without a link opens nothing
                        if (array.length > 1) {
                            WebViewActivity.startBrowser(context, array[1]);
                        }
                    }
                });
            }

        // All of these run at once. The two HTTP requests are asynchronous, so their callbacks may
        // arrive in any order relative to the navigation that initData sets off.
        EncryptionUtil.verifyConfig();
        loadAdImage();
        updateCheck();
        AdHelper.updateAdConfig();
        initData();
    }

    // Chooses the target from stored state. The default is true, so a missing "isFirstIn" flag
    // means a first run and goes to the guide. Otherwise an empty cached account goes to login and
    // a non-empty one goes home. Every route is delayed by delayTime milliseconds.
    private void init(int delayTime) {
        isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        if (!isFirstIn) {
            if (TextUtils.isEmpty(UserDataCache.getSingle().getAccount())) {
                mHandler.sendEmptyMessageDelayed(GO_LOGIN, delayTime);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_HOME, delayTime);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, delayTime);
        }
    }

    /**
     * 是否有新版本
     */
    private void updateCheck() {
        // Forced-update check. The response is always cached in AppCache. Only a server version
        // higher than the installed version code with forced == "1" cancels pending navigation and
        // shows a blocking prompt. Example: server 12, installed 11, forced "1" cancels it; server
        // 11 or forced "0" leaves it alone.
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("os", "android");
        HttpRequest.getSingle().post("apisc/clientVersion", ps, VersionInfo.class, new HttpCallBackListener<VersionInfo>() {

            @Override
            public void onBack(HttpResult<VersionInfo> httpResult) {
                if (httpResult.errcode == 0) {
                    final VersionInfo info = httpResult.data;
                    AppCache.getSingle().setVersionInfo(httpResult.text, info);
                    if (info.version > AppInfoUtil.getInstance().getVersionCode() && "1".equals(info.forced)) {
                        mHandler.removeMessages(GO_HOME);
                        mHandler.removeMessages(GO_GUIDE);
                        mHandler.removeMessages(GO_LOGIN);
                        new com.bralevo.util.UpdateManager(context, info.msg, info.url).updatePrompt(true);
                    }
                }
            }
        });
    }

    // Fetches the ad for the next launch and does not change the current screen. It stores
    // "imageUrl,linkUrl" in UserDataCache and prefetches the image into the loader cache.
    private void loadAdImage() {
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("apisc/loadadsimg", ps, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> httpResult) {
                if (httpResult.errcode == 0) {
                    HashMap map = httpResult.data;
                    // String.valueOf turns a missing key or a null value into the text "null", and
                    // that text is what gets stored and later split.
                    String imgUrl = String.valueOf(map.get("adsimg"));
                    String linkUrl = String.valueOf(map.get("adsimg_url"));
                    UserDataCache.getSingle().setAdImageUrl(imgUrl + "," + linkUrl);
                    ImageLoader.getInstance().loadImage(imgUrl, null);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to Permissions4M, which dispatches to the proxy's granted or denied
        // method. This is what moves the permission chain on to the next code.
        Permissions4M.onRequestPermissionsResult(context, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Empty hooks: the proxy calls them for every code from 1 to 9 before requesting the next
    // permission.
    @PermissionsGranted({READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE, READ_CONTACTS,
            WRITE_CONTACTS, READ_CALL_LOG, WRITE_CALL_LOG, CALL_PHONE})
    public void syncGranted(int tag) {

    }

    // Called by the proxy for each refused code from 1 to 9. Empty, so a denial changes nothing
    // here and the chain still continues.
    @PermissionsDenied({READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE, READ_CONTACTS,
            WRITE_CONTACTS, READ_CALL_LOG, WRITE_CALL_LOG, CALL_PHONE})
    public void syncDenied(int tag) {

    }

    // ContactService starts before any permission has been answered. requestSync then starts the
    // chain with code 1.
    private void initData() {
        Intent intent = new Intent(this, ContactService.class);
        startService(intent);
        Permissions4M.get(context).requestSync();
        requestGetPush("android", AppInfoUtil.getInstance().getPackageName());
        // The version code goes out as a decimal string, for example 11 becomes "11".
        requestUpDated("android", AppInfoUtil.getInstance().getPackageName(), AppInfoUtil.getInstance().getVersionCode() + "");
    }

    // A null MainService instance means a cold start. In that case it starts the service, fades
    // the layout from 0.3 to 1.0 alpha over 2500 ms and navigates after 3000 ms. When the service
    // is already running, it navigates after 300 ms with no animation.
    private void jump() {


        if (MainService.getInstance() == null) {
            Intent intentService = new Intent(this, MainService.class);
            startService(intentService);
            View rootLayout = findViewById(R.id.splash_layout);
            AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
            aa.setDuration(2500);
            rootLayout.startAnimation(aa);
            init(SPLASH_DELAY_MILLIS);
        }else {
            init(300);
        }


    }

    private void goHome() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(context, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void goLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    // Only a null account skips the request. An empty account string still posts.
    public void requestGetPush(final String os, String package_name) {
        String token = UserDataCache.getSingle().getAccount();
        if (token != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("os", os);
            map.put("package_name", package_name);
            HttpUtils.post(
                    BaseApplication.appContext.getString(R.string.diy4),
                    BaseApplication.appContext.getString(R.string.diy5),
                    "http://app-server.example/api/getpush", map, context, GetPushBean.class,
                    new INetListenner() {


                        @Override
                        public void onResult(
                                IBaseModel iBaseModel) {
                            // Only what == 1 is handled, which matches the 1 passed to
                            // HttpUtils.post below. The push service starts only when errcode is
                            // 200 and data is present, and it uses the appid sent by the server.
                            if (iBaseModel instanceof HttpResultNew) {
                                HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                                int what = httpResultNew.what;
                                switch (what) {
                                    case 1: {
                                        if (httpResultNew.getErrcode() == 200) {
                                            if (httpResultNew.getData() != null) {
                                                GetPushBean getPushBean = (GetPushBean) httpResultNew.getData();
                                                // 用服务端下发的 appid 启动百度推送
                                                PushManager.startWork(context, 0,
                                                        getPushBean.getPush_appid());
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }, 1, true);

        }
    }

    // Outcomes of the response: force == 1 creates a forced UpdateManager and skips jump(), so the
    // splash stays. Any other force value creates a non-forced manager and navigates. A null data
    // or an errcode other than 200 navigates without a manager. A null account, a result that is
    // not an HttpResultNew, or what != 1 leads to no navigation at all.
    public void requestUpDated(final String os, String package_name, String ver) {
        String token = UserDataCache.getSingle().getAccount();
        if (token != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("os", os);
            map.put("package_name", package_name);
            map.put("ver", ver);
            HttpUtils.post(
                    BaseApplication.appContext.getString(R.string.diy4),
                    BaseApplication.appContext.getString(R.string.diy5),
                    "http://app-server.example/api/updated", map, context, UpDatedBean.class,
                    new INetListenner() {


                        @Override
                        public void onResult(
                                IBaseModel iBaseModel) {
                            if (iBaseModel instanceof HttpResultNew) {
                                HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                                int what = httpResultNew.what;
                                switch (what) {
                                    case 1: {
                                        if (httpResultNew.getErrcode() == 200) {
                                            if (httpResultNew.getData() != null) {
                                                UpDatedBean upDatedBean = (UpDatedBean) httpResultNew.getData();
                                                // force 为 1 时强制更新，停在闪屏页
                                                if(1 == upDatedBean.getForce()){
                                                    updateManager = new UpdateManager(context,upDatedBean.getMsg(),upDatedBean.getUrl(),true);
                                                }else {
                                                    updateManager = new UpdateManager(context,upDatedBean.getMsg(),upDatedBean.getUrl(),false);
                                                    jump();
                                                }
                                            } else {
                                                jump();
                                            }
                                        } else {
                                            jump();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }, 1, true);

        }
    }

    // Posts the share-config query with the same null-account guard. Its callback checks the
    // result but does nothing with the data.
    public void requestGetShareConfig(String os, String package_name) {
        String token = UserDataCache.getSingle().getAccount();
        if (token != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("os", os);
            map.put("package_name", package_name);
            HttpUtils.post(
                    BaseApplication.appContext.getString(R.string.diy4),
                    BaseApplication.appContext.getString(R.string.diy5),
                    "http://app-server.example/api/getshareconfig", map, context, GetShareConfigBean.class,
                    new INetListenner() {


                        @Override
                        public void onResult(
                                IBaseModel iBaseModel) {
                            if (iBaseModel instanceof HttpResultNew) {
                                HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                                int what = httpResultNew.what;
                                switch (what) {
                                    case 1: {
                                        if (httpResultNew.getErrcode() == 200) {
                                            if (httpResultNew.getData() != null) {
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }, 1, true);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the next screen opens only while the splash is shown
        mHandler.removeCallbacksAndMessages(null);
        // Closes the update dialog if one was created. Any exception while closing it is printed
        // and ignored, so destroy still completes.
        try {
            if(updateManager != null ){
                updateManager.dismissDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
