/*
 * Each getView call either reuses the holder stored in a recycled row or inflates a fresh one,
 * then passes holder, item and position to convert. With reuse false the recycled view is ignored,
 * so every row is inflated again with its own holder.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter whose rows are inflated from one layout; subclasses bind an item in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> list;
    private final int layoutId;
    /** true: rows are recycled through convertView; false: each row is inflated anew. */
    private final boolean reuse;

    public CommonAdapter(Context context, List<T> list, int layoutId, boolean reuse) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
        this.reuse = reuse;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing null forces ViewHolder.get to inflate. With reuse true, the recycled row must
        // come from this same layout, because its tag is cast back to a ViewHolder.
        ViewHolder holder = ViewHolder.get(context, reuse ? convertView : null, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Subclasses that need the position override the three-argument form instead, but this one
     * must still be implemented.
     */
    public abstract void convert(ViewHolder helper, T item);

    /** Binds the item at position; calls the two-argument convert unless overridden. */
    public void convert(ViewHolder helper, T item, int position) {
        convert(helper, item);
    }
}
