package com.bralevo.util;

/**
 * Text helpers for phone numbers.
 */
public class StringUtils {

    /**
     * A phone number as plain digits without the "+86" country prefix, e.g. "+86 138-0000-0000"
     * becomes "13800000000".
     */
    public static String replace(String phone) {
        return phone.replace("+86", "").replaceAll("[^0-9]", "");
    }
}
