// Stand-in for the banner library (com.youth.banner 1.x): a FrameLayout holding a ViewPager of images made by
// the ImageLoader, and a bottom line with the page title and an indicator (dots or "n/total"). After start()
// it turns to the next page every 2 seconds (wrapping to the first); a click on a page calls OnBannerClick.
// Styles: 0 nothing, 1 dots, 2 number, 3 number and title, 4/5 dots and title. Indicator gravity (no title):
// 5 left, 6 centre, 7 right.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final int DELAY_TIME = 2000;

    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final TextView numIndicator;
    private final LinearLayout dotIndicator;

    private ImageLoader imageLoader;
    private int bannerStyle = 1;
    private int indicatorGravity = 6;
    private List<String> titles = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private OnBannerListener listener;
    private final List<View> pages = new ArrayList<>();
    private boolean started;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // This stub only skips a turn while the pager is dragged and jumps back from the last
            // page to the first. The library's Banner also stops auto-play while a finger is down
            // and loops on without that jump.
            if (scrollState != ViewPager.SCROLL_STATE_DRAGGING && pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            }
            postDelayed(this, DELAY_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs is only passed to FrameLayout, while the library's Banner reads settings such as delay
     * time and indicator size from XML attributes.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(6);
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(pad * 2, pad, pad * 2, pad);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        bottomBar.addView(numIndicator);

        dotIndicator = new LinearLayout(context);
        dotIndicator.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.addView(dotIndicator);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the pages from the images and starts turning; call it after the setters. */
    public Banner start() {
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), imageView);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            pages.add(imageView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicator();
        showPosition(0);
        started = true;
        removeCallbacks(turnTask);
        postDelayed(turnTask, DELAY_TIME);
        return this;
    }

    private void buildIndicator() {
        boolean showTitle = bannerStyle >= 3 && bannerStyle <= 5;
        boolean showNumber = bannerStyle == 2 || bannerStyle == 3;
        boolean showDots = bannerStyle == 1 || bannerStyle == 4 || bannerStyle == 5;
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        numIndicator.setVisibility(showNumber ? VISIBLE : GONE);
        dotIndicator.setVisibility(showDots ? VISIBLE : GONE);
        bottomBar.setVisibility(showTitle || showNumber || showDots ? VISIBLE : GONE);
        bottomBar.setBackgroundColor(showTitle ? 0x44000000 : Color.TRANSPARENT);
        if (!showTitle) {
            bottomBar.setGravity(Gravity.CENTER_VERTICAL | (indicatorGravity == 5 ? Gravity.LEFT
                    : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL));
        }
        dotIndicator.removeAllViews();
        int size = dp(6);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dotIndicator.addView(dot, lp);
        }
    }

    private void showPosition(int position) {
        if (position < titles.size()) {
            titleView.setText(titles.get(position));
        }
        numIndicator.setText((position + 1) + "/" + pages.size());
        for (int i = 0; i < dotIndicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dotIndicator.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, DELAY_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
