/*
 * Fills one row layout per goods item from a list of NewResultBean items, loading the picture
 * asynchronously through Universal Image Loader with the app's shared display options.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavik.bean.NewResultBean;
import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.lib.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the goods list: picture, title, price, coupon and sales of each item.
 */
public class NewResultAdapter extends BaseAdapter<NewResultBean.ItemBean> {

    public NewResultAdapter(List<NewResultBean.ItemBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled view to hand over; a recycled row
        // keeps its layout and only has its contents overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_result, parent, false);
        }
        NewResultBean.ItemBean item = list.get(position);
        // Each text is the server's string as received, joined after a fixed label such as the ￥
        // sign; no number formatting is applied.
        ImageLoader.getInstance().displayImage(item.getMaster_image(),
                (ImageView) ViewHolder.getViewID(convertView, R.id.result_image), JmApp.shopOption);
        ((TextView) ViewHolder.getViewID(convertView, R.id.result_title)).setText(item.getTitle());
        ((TextView) ViewHolder.getViewID(convertView, R.id.result_price)).setText("￥" + item.getPrice());
        ((TextView) ViewHolder.getViewID(convertView, R.id.result_coupon)).setText("券￥" + item.getCoupon_price());
        ((TextView) ViewHolder.getViewID(convertView, R.id.result_sales)).setText("销量" + item.getSales());
        return convertView;
    }
}
