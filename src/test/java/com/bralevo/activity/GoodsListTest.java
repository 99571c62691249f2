/*
 * Drives the goods list screens reached from the home screen. It covers the selected list's paging
 * by pull-up, its four sort tabs with their colours and arrows, opening a detail, opening search
 * for its category, and keeping the shown goods when the server refuses a request. The other two
 * tests only check that two more lists load their own category's first page and pass that category
 * to search. pullUp scrolls the grid's ScrollView to its bottom and drags up on the XRefreshView,
 * then reports whether the third child, the loading footer, became visible.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.NewSearchActivity;
import com.bralavik.bean.NewResultBean;
import com.bralevo.AppTestBase;
import com.bralevo.R;
import com.bralevo.lib.refreshview.XRefreshView;
import com.selveren.activity.PinDuoDuoActivity;
import com.weltetia.activity.JingDongActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsListTest extends AppTestBase {

    @Test
    public void selectedListLoadsSortsPagesOpensAndKeepsItOnError() throws Exception {
        Activity a = fromMain("精选", SelectedActivity.class);
        GridView grid = a.findViewById(R.id.selected_items);
        XRefreshView refresh = a.findViewById(R.id.selected_refresh);
        // Category 99 holds 23 goods in pages of ten.
        await(() -> grid.getCount() == 10 && "99001".equals(id(grid, 0)));
        // The first pull grows the grid from 10 to 20, and the second from 20 to 23.
        assertTrue(pullUp(refresh));
        await(() -> grid.getCount() == 20);
        assertTrue(pullUp(refresh));
        await(() -> grid.getCount() == 23);
        // The third pull finds no more goods; once the footer hides, the grid still holds 23 and a
        // fourth pull no longer shows the footer.
        assertTrue(pullUp(refresh));
        await(() -> refresh.getChildAt(2).getVisibility() == View.GONE);
        assertEquals(23, grid.getCount());
        assertFalse(pullUp(refresh));

        // tabs from sales back to the first: each tap reloads page 1, descending first, then ascending
        int[] tabs = {R.id.selected_screen_one_layout, R.id.selected_screen_two_layout,
                R.id.selected_screen_three_layout, R.id.selected_screen_four_layout};
        // The expected first ids per tab, indexed like tabs: the first tab has one order, and each
        // other tab gives descending on its first tap and ascending on its second.
        String[][] first = {{"99001"}, {"99012", "99011"}, {"99021", "99014"}, {"99016", "99006"}};
        // Runs from the last tab to the first, so the first tab, already selected when the screen
        // opens, is tapped last.
        for (int t = 3; t >= 0; t--) {
            for (int k = 0; k < first[t].length; k++) {
                String expected = first[t][k];
                ViewGroup tab = a.findViewById(tabs[t]);
                tab.performClick();
                await(() -> grid.getCount() == 10 && expected.equals(id(grid, 0)));
                for (int other : tabs) {
                    // Only the tapped tab's label is main_color; every other label is gray_85.
                    assertEquals(ContextCompat.getColor(a, other == tabs[t] ? R.color.main_color : R.color.gray_85),
                            ((TextView) ((ViewGroup) a.findViewById(other)).getChildAt(0)).getCurrentTextColor());
                }
                if (t > 0) {
                    // A sort tab shows icon_up after its first tap and icon_down after its second;
                    // the first tab has no arrow to check.
                    assertEquals(k == 0 ? R.mipmap.icon_up : R.mipmap.icon_down,
                            shadowOf(((ImageView) tab.getChildAt(1)).getDrawable()).getCreatedFromResId());
                }
            }
        }

        // Position 1 is used so the detail's id must come from the tapped item rather than the
        // first one.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = awaitStarted(CommodityDetailActivity.class);
        assertEquals(id(grid, 1), detail.getStringExtra("item_id"));
        a.findViewById(R.id.selected_search).performClick();
        assertEquals("99", awaitStarted(NewSearchActivity.class).getStringExtra("cid"));

        // Changing the shop key on the server makes the next request fail, which shows the
        // server's error toast.
        server.store().keys("shop").put("key", "refused");
        a.findViewById(tabs[1]).performClick();
        await(() -> "id或key错误".equals(toast()));
        // The failed reload leaves the earlier page in place: the first tab's first id and its ten
        // rows.
        assertEquals("99001", id(grid, 0));
        assertEquals(10, grid.getCount());
    }

    @Test
    public void pinDuoDuoListsAndSearchesCid100() throws Exception {
        Activity a = fromMain("拼多多", PinDuoDuoActivity.class);
        GridView grid = a.findViewById(R.id.pinduoduo_items);
        await(() -> grid.getCount() == 10 && "100001".equals(id(grid, 0)));
        a.findViewById(R.id.pinduoduo_search).performClick();
        assertEquals("100", awaitStarted(NewSearchActivity.class).getStringExtra("cid"));
    }

    @Test
    public void jingDongListsAndSearchesCid99() throws Exception {
        Activity a = fromMain("京东", JingDongActivity.class);
        GridView grid = a.findViewById(R.id.selected_items);
        await(() -> grid.getCount() == 10 && "99001".equals(id(grid, 0)));
        a.findViewById(R.id.selected_search).performClick();
        assertEquals("99", awaitStarted(NewSearchActivity.class).getStringExtra("cid"));
    }

    private Activity fromMain(String entry, Class<? extends Activity> type) throws Exception {
        tap(open(MainActivity.class), entry);
        return follow(awaitStarted(type));
    }

    private static String id(GridView grid, int position) {
        return ((NewResultBean.ItemBean) grid.getAdapter().getItem(position)).getItem_id();
    }

    /** Scrolls the goods to their end and drags up, as a user pulls for more; tells whether it loads. */
    private boolean pullUp(XRefreshView refresh) {
        // Lets layout settle, so the content and ScrollView heights are final before scrolling.
        idle(100);
        ScrollView goods = (ScrollView) refresh.getChildAt(1);
        // Scrolls so the bottom of the content lines up with the bottom of the ScrollView, as a
        // user reaching the end would.
        goods.scrollTo(0, goods.getChildAt(0).getHeight() - goods.getHeight());
        long t = SystemClock.uptimeMillis();
        // A drag from y 300 up to y 100, 200 pixels, followed by a release.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // Read right after the release, before the looper runs again, so it shows whether the pull
        // started a load.
        return refresh.getChildAt(2).getVisibility() == View.VISIBLE;
    }
}
