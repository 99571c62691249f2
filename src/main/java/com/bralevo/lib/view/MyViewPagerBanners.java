/*
 * Banner of ImageViews in a ViewPager, with a row of dot indicators laid over its bottom centre.
 * setImageResources builds one page and one dot per url and installs a new adapter that serves
 * those same views, and any page change, by swipe or by the cycle, updates the dots. The cycle is
 * a self-reposting Runnable on the main-thread handler, so it keeps running until pushImageCycle
 * or detaching removes it.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralevo.lib.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image cycle: pages through images loaded from urls, turning to the next one every few
 * seconds while the cycle runs, with a row of indicator dots; a tap on an image goes to the
 * listener.
 */
public class MyViewPagerBanners extends FrameLayout {
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * The handler uses the main looper, so the cycle always touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                // The index wraps to the first page; for example, with 3 images page 2 goes to (2
                // + 1) % 3 = 0. With 0 or 1 images no page turns, but the task keeps rescheduling.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            // Reposting itself is what makes the cycle repeat every CYCLE_DELAY ms.
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public MyViewPagerBanners(Context context) {
        this(context, null);
    }

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /**
     * Shows one page per url; a tap on page i calls listener.onImageClick(i, view).
     */
    public void setImageResources(List<String> urls, final PagerBannersListener listener) {
        // Old pages and dots are dropped, so a second call replaces them rather than adding to
        // them.
        imageViews.clear();
        indicators.clear();
        indicatorLayout.removeAllViews();
        // This puts 3 dp on each side, so the dots sit 6 dp apart.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.size(); i++) {
            // A final copy per page lets each click handler report its own index.
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is held by every page and called on each tap, so it must not be
                    // null.
                    listener.onImageClick(index, v);
                }
            });
            // The image loader fills the view asynchronously, so the page exists before its image
            // arrives.
            ImageLoader.getInstance().displayImage(urls.get(i), imageView);
            imageViews.add(imageView);

            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(indicator, params);
            indicators.add(indicator);
        }
        // A new adapter makes the pager drop its old pages and ask for the new ones.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(0);
        // This is set directly so the first dot is lit even when no page change is reported.
        selectIndicator(0);
    }

    /** Starts (or restarts) turning the pages. */
    public void startImageCycle() {
        // Removing first keeps a second start from running two chains of the task.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    /** Stops turning the pages. */
    public void pushImageCycle() {
        handler.removeCallbacks(cycleTask);
    }

    /** A view that leaves its window stops turning, so the cycle does not outlive the screen. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(cycleTask);
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == position
                    ? R.drawable.ic_page_indicator_focused : R.drawable.ic_page_indicator);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager receives the same ImageView instances stored in imageViews, so destroyItem
            // must remove one before it can be added again.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface PagerBannersListener {
        void onImageClick(int index, View view);
    }
}
