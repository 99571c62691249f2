/*
 * Drives the search results screen against the stub server's category 99 goods. It covers the
 * first page of ten, paging by scrolling to the end, re-sorting through the three sort checkboxes,
 * keyword search, pull-to-refresh after the server's data changes, and opening an item's detail
 * screen. The second test trims the category to exactly twenty goods, so the last page is full,
 * and checks that scrolling past it adds nothing. The helpers count rows without the list's footer
 * and read item ids from the adapter's beans, so assertions compare ids rather than view text.
 */
package com.bralavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bralavik.bean.NewResultBean;
import com.bralevo.AppTestBase;
import com.bralevo.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewSearchTest extends AppTestBase {

    @Test
    public void searchFindsSortsReloadsPagesAndOpens() throws Exception {
        Activity a = open(NewSearchActivity.class, new Intent(app, NewSearchActivity.class).putExtra("cid", "99"));
        ListView list = a.findViewById(R.id.result_lv);
        // The toast carries the server's total of 23, and the first page must hold ten rows
        // starting at the lowest id, so all three must hold before paging starts.
        await(() -> "总共23个商品".equals(toast()) && rows(list) == 10 && "99001".equals(id(list, 0)));
        // With 23 goods in pages of ten, one scroll to the end brings the rows to 20.
        loadMore(list, 20);

        // checked sorts descending, unchecked ascending, from page 1 whatever was loaded before
        String[][] boxes = {{"折扣", "99021", "99014"}, {"价格", "99012", "99011"}, {"销量", "99016", "99006"}};
        // Each entry holds a box label, then the first id expected after one tap and after a
        // second tap on the same box; rows(list) == 10 shows that each tap reloads from page 1
        // even after paging to 20.
        for (String[] box : boxes) {
            for (int i = 1; i <= 2; i++) {
                // Copied into a local because the lambda may only capture effectively final
                // values, and box[i] depends on the loop variable.
                String first = box[i];
                tap(a, box[0]);
                await(() -> rows(list) == 10 && first.equals(id(list, 0)));
            }
        }
        // from a ticked box to another: the tapped box's field, descending, and only it ticked and red
        tap(a, "销量");
        // Ticks the sales box again, so the next tap moves from one ticked box to another.
        await(() -> "99016".equals(id(list, 0)));
        tap(a, "价格");
        await(() -> rows(list) == 10 && "99012".equals(id(list, 0)));
        // Waits on past the first match, so a later answer that changed the first row would make
        // the next assertion fail.
        idle(300);
        assertEquals("99012", id(list, 0));
        CheckBox price = a.findViewById(R.id.jiage);
        assertTrue(price.isChecked() && !((CheckBox) a.findViewById(R.id.xiaoliang)).isChecked());
        assertEquals(ContextCompat.getColor(a, R.color.red), price.getCurrentTextColor());
        // Paging still works after a sort change: the rows go from 10 back to 20.
        loadMore(list, 20);

        type(a, R.id.new_search_edit, "保温");
        a.findViewById(R.id.new_search_button).performClick();
        await(() -> "总共2个商品".equals(toast()) && rows(list) == 2);
        assertEquals("99005", id(list, 0));

        // Removes one of the two matches from the server's store, so only a refresh that queries
        // the server again can show a single row.
        server.store().goods.get("99").removeIf(g -> g.item_id.equals("99006"));
        pullDown(a.findViewById(R.id.sl));
        await(() -> "总共1个商品".equals(toast()) && rows(list) == 1);

        // Clicking the only row must start the detail screen with that row's item id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("99005", awaitStarted(CommodityDetailActivity.class).getStringExtra("item_id"));
    }

    @Test
    public void fullLastPageEndsLoadingMore() throws Exception {
        // Clearing indexes 20 to 22 leaves 20 goods, two full pages, so the end of the data
        // coincides with a full page.
        server.store().goods.get("99").subList(20, 23).clear();
        Activity a = open(NewSearchActivity.class, new Intent(app, NewSearchActivity.class).putExtra("cid", "99"));
        ListView list = a.findViewById(R.id.result_lv);
        await(() -> rows(list) == 10);
        loadMore(list, 20);
        scrollToEnd(list);
        // Gives any further request time to be answered; the count staying at 20 shows that no
        // more rows were added.
        idle(500);
        assertEquals(20, rows(list));
    }

    private static int rows(ListView list) {
        // ListView counts footer views among its items, so they are subtracted to count goods
        // only.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String id(ListView list, int position) {
        return ((NewResultBean.ItemBean) list.getItemAtPosition(position)).getItem_id();
    }

    /** Scrolls to the last row, as a user does to see more, and waits for the list to grow. */
    private void loadMore(ListView list, int rows) {
        scrollToEnd(list);
        await(() -> rows(list) == rows);
    }

    private void scrollToEnd(ListView list) {
        // Lets pending layout run first, so getLastVisiblePosition and getHeight reflect the
        // current rows.
        idle(100);
        // Scrolls half a list height at a time until the last item, footer included, is visible.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    /** Drags down from the top of the list, as a user pulls to refresh. */
    private void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // A down at y 10, moves to y 150 and y 350 at 50 ms steps, and an up at y 350 make one 340
        // pixel downward drag that starts at the top.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 350, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 350, 0));
        // the host draws no frames: end the spinner's animation as its last frame would
        idle(300);
        // Invokes onAnimationEnd on the view held in the layout's mCircleView field, reached by
        // reflection.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(view, "mCircleView"), "onAnimationEnd");
    }
}
