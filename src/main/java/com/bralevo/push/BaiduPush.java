/*
 * Implements IPush over the PushManager of the imported push SDK. At app start it posts the os and
 * package name to the app server. When the answer has errcode 200 and data, it starts the push
 * service with the returned push app id. bind, unbind and tags call PushManager directly.
 */
package com.bralevo.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.bralavik.bean.GetPushBean;
import com.bralevo.R;
import com.bralevo.lib.module.IPush;
import com.bralevo.lib.util.AppInfoUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * Push module over the push service: the app server hands out the push app id it starts with.
 */
public class BaiduPush implements IPush {

    /**
     * The push service hands out no token of its own here, and the app server has no call that
     * takes one, so there is nothing to upload.
     */
    @Override
    public void uploadPushToken() {
    }

    /**
     * Asks the app server for the push app id and starts the push service with it.
     */
    @Override
    public void appCreateInit(final Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("os", "android");
        map.put("package_name", AppInfoUtil.getInstance().getPackageName());
        HttpUtils.post(context.getString(R.string.diy4), context.getString(R.string.diy5),
                "http://app-server.example/api/getpush", map, context, GetPushBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // The listener gets a base model, which is cast here to the HttpResultNew
                        // type this call returns.
                        HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                        // Any other code, or missing data, leaves the push service unstarted, with
                        // no retry.
                        if (httpResultNew.getErrcode() == 200 && httpResultNew.getData() != null) {
                            GetPushBean getPushBean = (GetPushBean) httpResultNew.getData();
                            // The data is cast to the GetPushBean class passed to post.
                            PushManager.startWork(context, 0, getPushBean.getPush_appid());
                        }
                    }
                }, 1, true);
    }

    @Override
    public void bind(Context context, String baiduPushId) {
        // Starts the push service with the given id directly, without asking the app server.
        PushManager.startWork(context, 0, baiduPushId);
    }

    @Override
    public void unBindForApp(Context context) {
        PushManager.stopWork(context);
    }

    @Override
    public void setTags(Context context, String[] tags) {
        // The tag array is wrapped as a fixed-size list view for PushManager.
        PushManager.setTags(context, Arrays.asList(tags));
    }
}
