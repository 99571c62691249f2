package com.bralavik.bean;

/**
 * Answer of api/updated: the newer version, whether it is forced (1), its message and url.
 */
public class UpDatedBean {

    private int force;
    private int version;
    private String msg;
    private String url;

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
