/*
 * Binds ClientAppBean items to grid cells, each showing the item's ico, loaded asynchronously by
 * Universal Image Loader, and its tip as text. Cells are recycled through convertView, and child
 * lookups go through BaseAdapter.ViewHolder, which caches them in the cell's tag.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ClientAppBean;
import com.bralevo.lib.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 精彩推荐的宫格：每格一个图标和提示文字。
 */
public class MyGridAdapter extends BaseAdapter<ClientAppBean> {

    public MyGridAdapter(Context context, List<ClientAppBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still shows its old item until displayImage and setText below overwrite
        // both views, so both must be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_grid, parent, false);
        }
        ImageView icon = (ImageView) ViewHolder.getViewID(convertView, R.id.find_grid_image);
        TextView tip = (TextView) ViewHolder.getViewID(convertView, R.id.find_grid_text);
        ClientAppBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(bean.getIco(), icon);
        tip.setText(bean.getTip());
        return convertView;
    }
}
