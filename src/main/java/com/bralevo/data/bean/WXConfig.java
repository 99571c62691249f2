/*
 * ShareActivity reads wxshare_config.wxshare_appid. Both nested configs start non-null, so a new
 * WXConfig can be read without null checks.
 */
package com.bralevo.data.bean;

/**
 * WeChat share and pay settings from apisc/wxconfig.
 */
public class WXConfig {
    public WxShareConfig wxshare_config = new WxShareConfig();
    public WxPayConfig wxpay_config = new WxPayConfig();

    public static class WxShareConfig {
        public String wxshare_appid;
        public String wxshare_secret;
    }

    public static class WxPayConfig {
        public String appid;
        public String partnerid;
    }
}
