/*
 * A banner view on top of ConvenientBanner that pages through a list of image paths, building each
 * page with a NetworkImageHolderView and showing a two-drawable page indicator. Callers pass the
 * list to setPathList, may change the delay with setIntervalTime, and then call start and stop to
 * begin and end automatic paging. The slide animation comes from an AnimType whose stored name is
 * turned into a page transformer class by reflection, and the default one is applied after
 * inflation.
 */
package com.ralvono.viewpager.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bralevo.lib.R;
import com.ralvono.bigkoo.convenientbannerdemo.NetworkImageHolderView;
import com.ralvono.viewpager.ConvenientBanner;
import com.ralvono.viewpager.holder.CBViewHolderCreator;

import java.util.List;

public class MyBanners extends ConvenientBanner {
    private List pathList;
    /**
     * Delay in milliseconds, read only when start calls startTurning, so a new value takes effect
     * at the next start.
     */
    private int intervalTime = 5000;

    public MyBanners(Context context) {
        super(context);
    }

    public MyBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanners(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only for banners inflated from layout, so a banner created in code gets no
        // transformer until setBannerType is called.
        setBannerType(AnimType._Default);
    }

    /**
     * 设置图片path列表
     */
    public MyBanners setPathList(List pathList) {
        this.pathList = pathList;
        setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        // The creator returns a fresh holder on every call.
                        return new NetworkImageHolderView();
                    }
                }, this.pathList)

                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        return this;
    }

    public List getPathList() {
        return pathList;
    }

    /**
     * 设置轮播间隔时间
     */
    public MyBanners setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
        return this;
    }

    public void start() {
        startTurning(intervalTime);
    }

    public void stop() {
        stopTurning();
    }

    //切换动画效果
    public MyBanners setBannerType(AnimType type) {
        // If the lookup throws, the exception is only printed, no transition or scroll duration is
        // set and the same banner is still returned.
        String transforemerName = type.getClassName();
        try {
            // For example, _Stack gives StackTransformer, which is loaded from the transforms
            // package and built with its no-argument constructor. Only that name also lengthens
            // the scroll to 1200.
            setPageTransformer((ViewPager.PageTransformer) Class.forName(
                    "com.ToxicBakery.viewpager.transforms." + transforemerName).newInstance());
            if (transforemerName.equals("StackTransformer")) {
                //stack 特殊动画 处理
                setScrollDuration(1200);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;


    }


    /**
     * Each constant stores the simple class name that setBannerType looks up, so a new constant
     * works only if a class with that name exists in that package.
     */
    public enum AnimType {

        _Default("DefaultTransformer"),

        Accord("AccordionTransformer"),

        BackgroundToForeground("BackgroundToForegroundTransformer"),

        CubeIn("CubeInTransformer"),

        _3D("CubeOutTransformer"),


        _DepthPage("DepthPageTransformer"),

        FlipHorizontal("FlipHorizontalTransformer"),

        FlipVertical("FlipVerticalTransformer"),

        ForegroundToBackground("ForegroundToBackgroundTransformer"),

        RotateDown("RotateDownTransformer"),

        RotateUp("RotateUpTransformer"),

        _Stack("StackTransformer"),

        _ZoomIn("ZoomInTransformer"),

        ZoomOut("ZoomOutTransformer");


        private String className;

        private AnimType(String className) {
            this.className = className;
        }

        public String getClassName() {
            return className;
        }
    }


}
