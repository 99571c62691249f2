/*
 * Pull-to-refresh container built on a vertical LinearLayout: its first inflated child becomes the
 * content, with a header TextView inserted above it and a footer TextView appended below.
 * dispatchTouchEvent sees every gesture first. Once a drag passes the touch slop at the content's
 * top or bottom edge, it cancels the child's touch and drives the header height or footer itself.
 * Releasing far enough starts a refresh and releasing a pull-up starts a load; both stay active
 * until completeRefresh, which must be called before the next pull can begin.
 */
package com.bralevo.lib.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one content view: pulling down while the content is at its top refreshes, pulling up
 * while it is at its bottom loads more. A header above and a footer below the content show the
 * state.
 */
public class XRefreshView extends LinearLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /**
     * This is 60 dp in pixels, e.g. 120 px at density 2, and serves both as the pull distance
     * needed to refresh and as the height of the refreshing header and of the footer.
     */
    private final int headerHeight;
    private final int touchSlop;
    private TextView headerView;
    private TextView footerView;
    private View contentView;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private boolean loading;
    private XRefreshViewListener listener;

    private float startY;
    private int pullState = PULL_NONE;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first inflated child; the header and footer are added only after
        // it is taken, so it is still at index 0 here.
        contentView = getChildAt(0);
        // The content takes the room the header and footer leave.
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        headerView = new TextView(getContext());
        headerView.setGravity(Gravity.CENTER);
        // The header is hidden by a height of 0 rather than by visibility, so showing it only
        // needs a new height.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * When true, a refresh starts as soon as the main looper runs again, after the caller has
     * set its listener.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Shows the refreshing header and calls onRefresh. */
    public void startRefresh() {
        // There is no check for an ongoing refresh: each call sets the flag and calls onRefresh
        // again.
        refreshing = true;
        setHeaderHeight(headerHeight);
        headerView.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Ends a refresh or a load: hides the header and the footer. */
    public void completeRefresh() {
        refreshing = false;
        // Clearing both flags is what lets the next gesture claim a pull again.
        loading = false;
        setHeaderHeight(0);
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pullState = PULL_NONE;
                // Children still get the down, so taps and their own scrolling work until a pull
                // is claimed.
                super.dispatchTouchEvent(ev);
                // Keep the gesture even when no child takes it, to see the drag.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (pullState == PULL_NONE && !refreshing && !loading) {
                    // canScrollVertically(-1) returning false means the content is at its top; dy
                    // includes the slop, since it is measured from the down point.
                    if (dy > touchSlop && pullRefreshEnable && !contentView.canScrollVertically(-1)) {
                        pullState = PULL_DOWN;
                        cancelChildren(ev);
                    } else if (dy < -touchSlop && pullLoadEnable && !contentView.canScrollVertically(1)) {
                        pullState = PULL_UP;
                        cancelChildren(ev);
                    }
                }
                if (pullState == PULL_DOWN) {
                    // The header follows the finger one to one, clamped at 0 when the finger goes
                    // back above the start. For example, with headerHeight 120 and dy 150 the
                    // header is 150 px high, the text asks to release, and onHeaderMove gets 1.25
                    // and 150.
                    int offset = (int) Math.max(0, dy);
                    setHeaderHeight(offset);
                    headerView.setText(offset > headerHeight ? "松开刷新" : "下拉刷新");
                    if (listener != null) {
                        listener.onHeaderMove((double) offset / headerHeight, offset);
                    }
                    // Returning true without calling super keeps a claimed pull's moves away from
                    // the children.
                    return true;
                }
                if (pullState == PULL_UP) {
                    footerView.setVisibility(VISIBLE);
                    footerView.setText("松开加载更多");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullState != PULL_NONE) {
                    // A cancel releases the same way as an up, using the final distance.
                    release(ev.getY() - startY);
                    pullState = PULL_NONE;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release(float dy) {
        if (listener != null) {
            listener.onRelease(dy);
        }
        if (pullState == PULL_DOWN) {
            if (dy > headerHeight) {
                startRefresh();
            } else {
                // A pull of headerHeight or less collapses the header without refreshing.
                setHeaderHeight(0);
            }
        } else {
            // A claimed pull up loads whatever its length; the footer stays visible until
            // completeRefresh.
            loading = true;
            footerView.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore(false);
            }
        }
    }

    /** Once this view takes over a drag, the child gets a cancel for the gesture so far. */
    private void cancelChildren(MotionEvent ev) {
        // super sends the cancel straight to the children, bypassing this override; the obtained
        // copy is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }
}
