/*
 * Gson target holding the push app id returned by the server.
 */
package com.bralavik.bean;

/**
 * Answer of api/getpush: the push service's app id.
 */
public class GetPushBean {

    private String push_appid;

    public String getPush_appid() {
        return push_appid;
    }

}
