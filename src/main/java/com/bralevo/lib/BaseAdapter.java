/*
 * Supplies count, item and id from a list held by reference, so changes to that list show once the
 * owner notifies the adapter. Subclasses add getView and can use ViewHolder.getViewID to find each
 * row child once.
 */
package com.bralevo.lib;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.List;

/**
 * List adapter over a list of items; subclasses only write getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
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
        // The position doubles as the id, so ids do not follow an item when it moves.
        return position;
    }

    /**
     * Finds the child views of a row once and keeps them in the row's tag.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static View getViewID(View convertView, int id) {
            // The row's tag is cast to this SparseArray, so a row that uses this helper must not
            // hold other data in its tag.
            SparseArray<View> views = (SparseArray<View>) convertView.getTag();
            if (views == null) {
                views = new SparseArray<>();
                convertView.setTag(views);
            }
            View child = views.get(id);
            if (child == null) {
                child = convertView.findViewById(id);
                views.put(id, child);
            }
            return child;
        }
    }
}
