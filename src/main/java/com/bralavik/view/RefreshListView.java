/*
 * ListView that asks for the next page when scrolled to the bottom. onScroll calls the listener
 * when the last row is visible, hasMore is true and no load is running, then sets loading so later
 * scroll events don't request the same page again. The owner must call onRefreshComplete after
 * every page, whether it succeeded or not, to clear loading and say whether to keep watching. The
 * footer text is shown or hidden from the last hasMore passed in.
 */
package com.bralavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a load-more footer: when the last row comes into view while more pages are
 * expected, the listener's moreLoadingListener is called once, until onRefreshComplete.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void moreLoadingListener();
    }

    private OnRefreshListener onRefreshListener;
    private TextView footerText;
    /**
     * Starts false, so nothing loads until the first onRefreshComplete(true).
     */
    private boolean hasMore = false;
    /**
     * Blocks duplicate requests while a page is in flight.
     */
    private boolean loading = false;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The text sits in a wrapper so that hiding it leaves no empty row behind.
        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerText.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, e.g. 36 px on a screen of density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerText.setPadding(0, padding, 0, padding);
        footerText.setVisibility(View.GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not selectable; as a footer it counts in totalItemCount, so the bottom check fires once
        // the footer itself comes into view.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * A page has arrived: hasMore tells whether another page may follow.
     */
    public void onRefreshComplete(boolean hasMore) {
        this.hasMore = hasMore;
        this.loading = false;
        footerText.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount > 0 skips the callbacks made before any adapter is attached. Example: ten
        // rows plus the footer give a total of 11; with firstVisibleItem 5 and 6 items visible, 5
        // + 6 >= 11 starts a load.
        if (hasMore && !loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            if (onRefreshListener != null) {
                onRefreshListener.moreLoadingListener();
            }
        }
    }
}
