package com.sollano.bean;

import java.io.Serializable;

/**
 * A picture of the movie home banner.
 */
public class TopBannerBean implements Serializable {

    private String label;
    private String pic;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
