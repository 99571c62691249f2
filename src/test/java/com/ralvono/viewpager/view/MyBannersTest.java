/*
 * Builds MyBanners in a plain Activity and reads into the views it creates, a frame holding the
 * pager and the dot row. It checks the pages, the indicator drawables, timed turning and the stack
 * transition.
 */
package com.ralvono.viewpager.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.bralevo.AppTestBase;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.bralevo.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBannersTest extends AppTestBase {

    /**
     * Gives the drawable resource id that the i-th dot was created from, as Robolectric's shadow
     * records it.
     */
    private static int dot(ViewGroup dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsPathsAndTurnsEveryIntervalUntilStopped() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyBanners banner = new MyBanners(host);
        host.setContentView(banner);
        banner.setPathList(Arrays.asList("http://img.example/1.png", "http://img.example/2.png",
                "http://img.example/3.png")).setIntervalTime(1000);
        ViewGroup frame = (ViewGroup) banner.getChildAt(0);
        ViewPager pager = (ViewPager) frame.getChildAt(0);
        ViewGroup dots = (ViewGroup) frame.getChildAt(1);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.ic_page_indicator_focused, dot(dots, 0));

        banner.start();
        // With a 1000 ms interval, 900 ms of idle leaves page 0; 200 ms more (1100 in all) passes
        // the first turn, so page 1 is current and the focused dot moves to index 1.
        idle(900);
        assertEquals(0, pager.getCurrentItem());
        idle(200);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_page_indicator, dot(dots, 0));
        assertEquals(R.drawable.ic_page_indicator_focused, dot(dots, 1));
        banner.stop();
        // 2000 ms would cover two more turns, so an unchanged page shows that stop took effect.
        idle(2000);
        assertEquals(1, pager.getCurrentItem());

        // the stack transformer turns the pages, in 1200 ms
        banner.setBannerType(MyBanners.AnimType._Stack);
        // The transformer and the scroller sit in private ViewPager fields, so they are read by
        // reflection.
        assertTrue(ReflectionHelpers.getField(pager, "mPageTransformer") instanceof StackTransformer);
        pager.setCurrentItem(2, true);
        assertEquals(1200, ((Scroller) ReflectionHelpers.getField(pager, "mScroller")).getDuration());
    }
}
