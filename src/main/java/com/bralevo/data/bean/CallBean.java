/*
 * NumberBean.call holds a list of these; n is the only field.
 */
package com.bralevo.data.bean;

/**
 * One number of a NumberBean.
 */
public class CallBean {
    public String n;
}
