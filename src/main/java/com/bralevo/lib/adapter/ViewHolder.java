/*
 * Lets CommonAdapter bind rows without repeated view lookups. A new holder inflates the row and
 * stores itself in the row's tag, and get returns that same holder when the row is recycled.
 * getView caches each child by id in a SparseArray on first lookup, and the setters are shortcuts
 * over it.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holder of one row of a {@link CommonAdapter}: the row view, kept in its tag, and its child
 * views found once.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the tag is what lets get find it again when the row comes back as
        // convertView.
        this.convertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row inflated from layoutId when there is none.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // The tag must have been set by this class, or the cast to ViewHolder fails.
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // findViewById returns null for an id that is not in the row, and setText or
            // setImageResource on such an id then throws.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /** Loads the image at url into the ImageView with Universal Image Loader. */
    public void setImageResource(Context context, int viewId, String url) {
        ImageView view = getView(viewId);
        // Loading is asynchronous and uses the default options set in BaseApplication.
        ImageLoader.getInstance().displayImage(url, view);
    }
}
