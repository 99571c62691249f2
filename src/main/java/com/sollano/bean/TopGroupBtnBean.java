package com.sollano.bean;

import java.io.Serializable;

/**
 * A tab of the movie home: its label and page url.
 */
public class TopGroupBtnBean implements Serializable {

    private String label;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }
}
