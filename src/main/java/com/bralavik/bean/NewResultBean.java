/*
 * Gson target for one page of the goods listing; field names must match the JSON keys exactly,
 * since Gson maps them by name.
 */
package com.bralavik.bean;

import java.util.List;

/**
 * One page of goods from api/items: the total count and the items of the page.
 */
public class NewResultBean {

    /**
     * Kept as the string the server sends; it has to be parsed before comparing with item counts.
     */
    private String record_total;
    /**
     * Null when the reply carries no item array.
     */
    private List<ItemBean> item;

    public String getRecord_total() {
        return record_total;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    /**
     * One goods entry; every value, prices included, is a string exactly as received.
     */
    public static class ItemBean {
        private String item_id;
        private String title;
        private String master_image;
        private String old_price;
        private String coupon_price;
        private String sales;
        private String price;
        private String discount;

        public String getItem_id() {
            return item_id;
        }

        public String getTitle() {
            return title;
        }

        public String getMaster_image() {
            return master_image;
        }

        public String getOld_price() {
            return old_price;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public String getSales() {
            return sales;
        }

        public String getPrice() {
            return price;
        }

    }
}
