/*
 * Models the data part of the login answer. UserDataCache keeps the whole answer text and parses
 * this class back out of it, so field names must match the JSON keys.
 */
package com.bralevo.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * User info that apisc/loginStep1 answers for a verified login.
 */
public class UserLoginBean {
    /** SIP server host and port the dial module logs into. */
    public String siphost;
    public String sipport;
    public String balance;
    public String point;
    /** "1" when the account has the VIP privilege. */
    public String vip1;
    public String expdate;
    /** "1" once the mobile number has been verified. */
    public String authMobile;
    /**
     * The nested bean and the lists start non-null, so the empty bean that getUserInfo returns
     * before any login can be read without null checks.
     */
    public AppBean app = new AppBean();
    public List<Banner> banner = new ArrayList<>();
    public List<Module> module = new ArrayList<>();
    public List<Productrec> productrec = new ArrayList<>();
    public List<ClientAppBean> clientapp = new ArrayList<>();

    /**
     * App-wide texts and links of the account's app.
     */
    public static class AppBean {
        public String bulletin;
        public String client_pay_url;
        public String client_shop_url;
        public String hotcall;
        public String recommend_msg;
        public String shop_url;
    }
}
