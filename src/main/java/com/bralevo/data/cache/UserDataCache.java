/*
 * Caches the signed-in user's credentials, splash ad, login info and WeChat config in a private
 * preferences file. Plain strings are read and written straight through. The login info and the
 * config are held as parsed objects in fields, filled lazily from the kept answer text by
 * parseData, and replaced together with that text by their setters. refreshData posts the cached
 * account, stores a successful answer through setUserInfo and broadcasts an update. clearAll drops
 * both the fields and the file.
 */
package com.bralevo.data.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's data, kept in the SharedPreferences "user_data". The user info and the
 * WeChat config are kept as the server's whole answer text and parsed again on the next start.
 */
public class UserDataCache {
    private static final String PREF_NAME = "user_data";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_AD_IMAGE_URL = "ad_image_url";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_WX_CONFIG = "wx_config";
    /** Default preference that FindsActivity reads the recommended apps from. */
    private static final String KEY_CLIENTAPP = "clientapp";

    private static UserDataCache single;

    private final SharedPreferences sp;
    private UserLoginBean userInfo;
    private WXConfig wxConfig;

    private UserDataCache() {
        sp = BaseApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Requires BaseApplication.appContext to be set, since the constructor opens the preferences
     * file.
     */
    public static synchronized UserDataCache getSingle() {
        if (single == null) {
            single = new UserDataCache();
        }
        return single;
    }

    public String getAccount() {
        return sp.getString(KEY_ACCOUNT, "");
    }

    public void setAccount(String account) {
        sp.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public String getPassword() {
        return sp.getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        sp.edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * The splash ad as "imageUrl,linkUrl".
     */
    public String getAdImageUrl() {
        return sp.getString(KEY_AD_IMAGE_URL, "");
    }

    public void setAdImageUrl(String adImageUrl) {
        sp.edit().putString(KEY_AD_IMAGE_URL, adImageUrl).apply();
    }

    /**
     * The user info of the last login; an empty bean before any login.
     */
    public synchronized UserLoginBean getUserInfo() {
        if (userInfo == null) {
            // The parsed bean stays in the field, so preferences are read only on the first call
            // after start or after clearAll.
            userInfo = parseData(sp.getString(KEY_USER_INFO, ""), UserLoginBean.class);
            if (userInfo == null) {
                // Falls back to an empty bean, so callers get non-null lists and app data even
                // before the first login.
                userInfo = new UserLoginBean();
            }
        }
        return userInfo;
    }

    /**
     * Keeps the user info and the answer text it came from; the text also goes to the default
     * preference "clientapp".
     */
    public synchronized void setUserInfo(UserLoginBean bean, String text) {
        // The field is replaced before the text is written, so getUserInfo returns the new bean at
        // once, even while apply is still writing.
        userInfo = bean;
        sp.edit().putString(KEY_USER_INFO, text).apply();
        // The same text also goes to the default preferences, and clearAll removes it there as
        // well.
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit()
                .putString(KEY_CLIENTAPP, text).apply();
    }

    /**
     * Logs in again with the cached account to get fresh user info. On success the info is kept
     * and the broadcast "update_login_data" is sent.
     */
    public void refreshData(final Activity activity) {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", getAccount());
        ps.put("password", getPassword());
        // Credentials come from this cache, so after clearAll they are sent as empty strings.
        ps.put("mode", "0");
        HttpRequest.getSingle().post("apisc/loginStep1", ps, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> httpResult) {
                // Only errcode 0 counts as success; any other answer leaves the cached info
                // untouched and sends no broadcast.
                if (httpResult.errcode == 0) {
                    setUserInfo(httpResult.data, httpResult.text);
                    // Receivers of update_login_data that call getUserInfo already get the new
                    // bean at this point.
                    activity.sendBroadcast(new Intent("update_login_data"));
                }
            }
        });
    }

    /**
     * The kept WeChat config, or null when none has been fetched.
     */
    public synchronized WXConfig getWXConfig() {
        if (wxConfig == null) {
            // Unlike getUserInfo there is no empty fallback, so this stays null and is parsed
            // again on each call until a config is set.
            wxConfig = parseData(sp.getString(KEY_WX_CONFIG, ""), WXConfig.class);
        }
        return wxConfig;
    }

    public synchronized void setWXConfig(WXConfig config, String text) {
        wxConfig = config;
        sp.edit().putString(KEY_WX_CONFIG, text).apply();
    }

    /**
     * Forgets the account and everything kept for it.
     */
    public synchronized void clearAll() {
        // The fields are nulled along with the file, or the getters would keep returning the old
        // account's objects.
        userInfo = null;
        wxConfig = null;
        sp.edit().clear().apply();
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit()
                .remove(KEY_CLIENTAPP).apply();
    }

    /**
     * The "data" of a kept answer text as the given class; null when nothing is kept.
     */
    private static <T> T parseData(String text, Class<T> cls) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Only the data member of the kept answer is mapped onto cls; for example,
        // {"data":{"vip1":"1"}} yields a UserLoginBean whose vip1 is "1".
        return JSON.parseObject(text).getObject("data", cls);
    }
}
