package com.sollano.bean;

import java.io.Serializable;

/**
 * A script that is run on pages whose url contains url.
 */
public class PageJsBean implements Serializable {

    private String url;
    private String js;

    public String getUrl() {
        return url;
    }

    public String getJs() {
        return js;
    }
}
