/*
 * UserLoginBean.module holds these, filled from the login answer by field name.
 */
package com.bralevo.data.bean;

/**
 * One entry of the home grid; moduleselect names the action it runs.
 */
public class Module {
    public String name;
    public String img;
    public String moduleselect;
    public String url;
}
