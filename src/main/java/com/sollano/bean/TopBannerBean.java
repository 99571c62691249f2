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

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
