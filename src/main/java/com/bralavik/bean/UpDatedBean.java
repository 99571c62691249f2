/*
 * Gson target for the version check reply; fields stay 0 or null when the server omits them.
 */
package com.bralavik.bean;

/**
 * Answer of api/updated: whether the newer version it is forced (1), its message and url.
 */
public class UpDatedBean {

    private int force;
    private String msg;
    private String url;

    public int getForce() {
        return force;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
