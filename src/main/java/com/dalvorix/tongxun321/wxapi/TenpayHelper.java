package com.dalvorix.tongxun321.wxapi;

import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat pay and share settings of the app.
 */
public class TenpayHelper {
    /** The app's WeChat app id. */
    public static final String APP_ID = "wx_tongxun321";

    /**
     * Fetches the WeChat config from apisc/wxconfig and keeps it on success; the listener gets the
     * answer whatever it is.
     */
    public static void requestWXConfig(final HttpCallBackListener listener) {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("apisc/wxconfig", ps, WXConfig.class, new HttpCallBackListener<WXConfig>() {
            @Override
            public void onBack(HttpResult<WXConfig> httpResult) {
                if (httpResult.errcode == 0) {
                    UserDataCache.getSingle().setWXConfig(httpResult.data, httpResult.text);
                }
                listener.onBack(httpResult);
            }
        });
    }
}
