/*
 * call starts as an empty list, so a new bean can be read without a null check.
 */
package com.bralevo.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact that diycontact/number hands out: its data version, name and numbers.
 */
public class NumberBean {
    public int dataver;
    public String name;
    public List<CallBean> call = new ArrayList<>();
}
