package com.sollano.bean;

import java.io.Serializable;

/**
 * A url part that the movie pages do not load.
 */
public class UrlListNotLoadBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
