package com.sollano.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The movie home from api/getmain: tabs, banner, led text, buttons, urls not loaded,
 * the play image and the page scripts.
 */
public class GetMainBean implements Serializable {

    private List<TopGroupBtnBean> top_group_btn;
    private List<TopBannerBean> top_banner;
    private String led;
    private List<MovieBtnBean> movie_btn;
    private List<OtherBtnBean> other_btn;
    private List<UrlListNotLoadBean> url_list_notload;
    private String play_img_base64;
    private List<PageJsBean> page_js;

    public List<TopGroupBtnBean> getTop_group_btn() {
        return top_group_btn;
    }

    public List<TopBannerBean> getTop_banner() {
        return top_banner;
    }

    public String getLed() {
        return led;
    }

    public List<MovieBtnBean> getMovie_btn() {
        return movie_btn;
    }

    public List<OtherBtnBean> getOther_btn() {
        return other_btn;
    }

    public List<UrlListNotLoadBean> getUrl_list_notload() {
        return url_list_notload;
    }

    public String getPlay_img_base64() {
        return play_img_base64;
    }

    public List<PageJsBean> getPage_js() {
        return page_js;
    }

}
