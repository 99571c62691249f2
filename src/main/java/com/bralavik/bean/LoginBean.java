package com.bralavik.bean;

/**
 * Answer of the config call made at login: a token and the app's settings.
 */
public class LoginBean {

    private String token;
    private AppConfigBean app_config;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AppConfigBean getApp_config() {
        return app_config;
    }

    public void setApp_config(AppConfigBean app_config) {
        this.app_config = app_config;
    }

    public static class AppConfigBean {
        private String hot_search;

        public String getHot_search() {
            return hot_search;
        }

        public void setHot_search(String hot_search) {
            this.hot_search = hot_search;
        }
    }
}
