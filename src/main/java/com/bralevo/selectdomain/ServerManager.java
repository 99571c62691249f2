package com.bralevo.selectdomain;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

/**
 * The API domain in use, kept in the SharedPreferences "server_manager". Each domain ends with "/".
 */
public class ServerManager {
    private static final String PREF_NAME = "server_manager";
    private static final String KEY_DOMAIN = "domain";

    private static ServerManager instance;

    private final SharedPreferences sp;

    private ServerManager() {
        sp = BaseApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    /**
     * The chosen domain, "" when none is set.
     */
    public String getDomain() {
        return sp.getString(KEY_DOMAIN, "");
    }

    public void setDomain(String domain) {
        sp.edit().putString(KEY_DOMAIN, domain).apply();
    }

    /**
     * Takes the first configured domain.
     */
    public void selectServer() {
        setDomain(getServerList()[0]);
    }

    /**
     * The configured domains (R.array.server_domains).
     */
    public String[] getServerList() {
        return BaseApplication.appContext.getResources().getStringArray(R.array.server_domains);
    }
}
