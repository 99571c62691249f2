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

    public void setTop_group_btn(List<TopGroupBtnBean> top_group_btn) {
        this.top_group_btn = top_group_btn;
    }

    public List<TopBannerBean> getTop_banner() {
        return top_banner;
    }

    public void setTop_banner(List<TopBannerBean> top_banner) {
        this.top_banner = top_banner;
    }

    public String getLed() {
        return led;
    }

    public void setLed(String led) {
        this.led = led;
    }

    public List<MovieBtnBean> getMovie_btn() {
        return movie_btn;
    }

    public void setMovie_btn(List<MovieBtnBean> movie_btn) {
        this.movie_btn = movie_btn;
    }

    public List<OtherBtnBean> getOther_btn() {
        return other_btn;
    }

    public void setOther_btn(List<OtherBtnBean> other_btn) {
        this.other_btn = other_btn;
    }

    public List<UrlListNotLoadBean> getUrl_list_notload() {
        return url_list_notload;
    }

    public void setUrl_list_notload(List<UrlListNotLoadBean> url_list_notload) {
        this.url_list_notload = url_list_notload;
    }

    public String getPlay_img_base64() {
        return play_img_base64;
    }

    public void setPlay_img_base64(String play_img_base64) {
        this.play_img_base64 = play_img_base64;
    }

    public List<PageJsBean> getPage_js() {
        return page_js;
    }

    public void setPage_js(List<PageJsBean> page_js) {
        this.page_js = page_js;
    }
}
