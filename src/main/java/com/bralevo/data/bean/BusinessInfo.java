/*
 * Plain public fields, all strings, including distance, which holds text rather than a number.
 */
package com.bralevo.data.bean;

/**
 * A business of apisc/mzacctlist.
 */
public class BusinessInfo {
    public String id;
    public String appname;
    public String brand_ico;
    public String address;
    public String hotcall;
    public String distance;
}
