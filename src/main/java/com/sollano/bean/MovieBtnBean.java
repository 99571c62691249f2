package com.sollano.bean;

import java.io.Serializable;

/**
 * A movie button of the movie home.
 */
public class MovieBtnBean implements Serializable {

    private String id;
    private String label;
    private String pic;
    private String url;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
