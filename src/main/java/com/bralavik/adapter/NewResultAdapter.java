package com.bralavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavik.bean.NewResultBean;
import com.bralevo.JmApp;
import com.bralevo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the goods list: picture, title, price, coupon and sales of each item.
 */
public class NewResultAdapter extends BaseAdapter {

    private List<NewResultBean.ItemBean> list;
    private Context context;

    public NewResultAdapter(List<NewResultBean.ItemBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_result, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.result_image);
            holder.title = (TextView) convertView.findViewById(R.id.result_title);
            holder.price = (TextView) convertView.findViewById(R.id.result_price);
            holder.coupon = (TextView) convertView.findViewById(R.id.result_coupon);
            holder.sales = (TextView) convertView.findViewById(R.id.result_sales);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewResultBean.ItemBean item = list.get(position);
        ImageLoader.getInstance().displayImage(item.getMaster_image(), holder.image, JmApp.shopOption);
        holder.title.setText(item.getTitle());
        holder.price.setText("￥" + item.getPrice());
        holder.coupon.setText("券￥" + item.getCoupon_price());
        holder.sales.setText("销量" + item.getSales());
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView price;
        TextView coupon;
        TextView sales;
    }
}
