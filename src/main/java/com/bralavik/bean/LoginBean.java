/*
 * Gson target for the login configuration reply; fields are filled by reflection and read only
 * through getters.
 */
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

    public AppConfigBean getApp_config() {
        return app_config;
    }

    /**
     * Maps the nested app_config object.
     */
    public static class AppConfigBean {
        private String hot_search;

        public String getHot_search() {
            return hot_search;
        }

    }
}
