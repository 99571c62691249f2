/*
 * UserLoginBean.productrec holds these; every field, including max_price and distance, is kept as
 * text.
 */
package com.bralevo.data.bean;

/**
 * A recommended product of the home list.
 */
public class Productrec {
    public String id;
    public String name;
    public String dec;
    public String product_thumb;
    public String max_price;
    /** Distance in kilometres, empty when unknown. */
    public String distance;
}
