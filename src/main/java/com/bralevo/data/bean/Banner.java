/*
 * UserLoginBean.banner holds these; fastjson fills them by field name.
 */
package com.bralevo.data.bean;

/**
 * One picture of the home banner and the page it opens.
 */
public class Banner {
    public String ico;
    public String url;
}
