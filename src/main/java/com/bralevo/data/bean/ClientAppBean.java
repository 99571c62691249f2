/*
 * UserLoginBean.clientapp holds these. MyGridAdapter shows ico and tip through the getters but
 * does not read url.
 */
package com.bralevo.data.bean;

/**
 * A recommended app or shop page: icon, caption and link.
 */
public class ClientAppBean {
    public String ico;
    public String tip;
    public String url;

    public String getIco() {
        return ico;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }
}
