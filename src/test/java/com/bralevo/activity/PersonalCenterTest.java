/*
 * Covers the personal centre screen: account and balance shown after a refresh, the balance dialog
 * and each row's target, pull-to-refresh, daily sign-in points, and caller verification.
 * openCentre changes the stored balance after login, so any later "35.00" can only come from the
 * screen's own refresh. Tests wait on UserDataCache before reading the views. Verification runs
 * against the store's last issued code, and then against a stopped server.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bralevo.AppTestBase;
import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.EncryptionUtil;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersonalCenterTest extends AppTestBase {

    /** Logs in as a user would, opens 我的 from home and lets its refresh bring the new balance. */
    private PersonalCenterActivity openCentre() throws Exception {
        tap(home(), "我的");
        // Set after the tap but before the screen is followed. Login reported 20.00, so seeing
        // 35.00 proves the centre's own request ran.
        server.store().account("13800000000").balance = new BigDecimal("35");
        PersonalCenterActivity centre = (PersonalCenterActivity) follow(nextStarted());
        // The cached balance is a two-decimal string, so BigDecimal 35 is expected as "35.00".
        await(() -> "35.00".equals(UserDataCache.getSingle().getUserInfo().balance));
        idle(2600);
        return centre;
    }

    @Test
    public void refreshShowsTheAccountAndEachRowOpensItsTarget() throws Exception {
        PersonalCenterActivity centre = openCentre();
        View root = centre.getWindow().getDecorView();
        assertTrue(shows(root, "账号：13800000000"));
        tap(root, "余额：35.00");
        View balance = dialog().getWindow().getDecorView();
        // The dialog shows the account, the coin count and the expiry from the same refresh.
        assertTrue(shows(balance, "账户：13800000000") && shows(balance, "金币:100") && shows(balance, "有效期：2030-12-31"));
        tap(balance, "充值");
        // Each dialog button must close the dialog as well as start its target.
        assertFalse(dialog().isShowing());
        List<String> seen = new ArrayList<>();
        seen.add(describe(nextStarted()));
        tap(root, "余额：35.00");
        tap(dialog().getWindow().getDecorView(), "金币兑换");
        assertFalse(dialog().isShowing());
        // Each row is clicked in this order, and the expected list below follows the same order
        // after the recharge entry.
        for (int row : new int[]{R.id.personal_center_time, R.id.personal_center_exchange_order, R.id.personal_center_single_query,
                R.id.personal_center_recommen, R.id.personal_center_feed_back, R.id.personal_center_smart_dialing}) {
            centre.findViewById(row).performClick();
            seen.add(describe(nextStarted()));
        }
        String k = GlobalData.getInstance().deviceData.getUniqueSign();
        String u = EncryptionUtil.bralevoEncode("13800000000");
        // Targets opened without a title extra print as "null", since this describe always appends
        // the title.
        assertEquals(Arrays.asList("RechargeActivity null", "ManagerStoreLoginActivity null", "RechargeActivity 充值中心",
                "WebViewActivity 话单查询 http://api.dalvorix.example/sync/cdr/k/" + k + "/username/" + u + "/aid/321/sign/"
                        + md5(u + "," + k + ",tx321managerkey"),
                "android.intent.action.DIAL tel:4008001321", "WebViewActivity 公司官网 http://api.dalvorix.example/wap/about",
                "CallSettingActivity null"), seen);
    }

    @Test
    public void pullingDownRefreshesTheBalance() throws Exception {
        PersonalCenterActivity centre = openCentre();
        // Changed after the screen loaded, so only the pull's refresh can bring "7.00".
        server.store().account("13800000000").balance = new BigDecimal("7");
        View refresh = centre.findViewById(R.id.personal_center_refresh);
        // Each pair is an action and a y value with x fixed at 50: down at 10, moves to 100 and
        // 600, then up at 600. This is a downward drag long enough to start the refresh.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 50, touch[1], 0));
        }
        await(() -> "7.00".equals(UserDataCache.getSingle().getUserInfo().balance));
        idle(2600);
        assertTrue(shows(refresh, "余额：7.00"));
    }

    @Test
    public void signInGivesPointsOncePerDay() throws Exception {
        PersonalCenterActivity centre = openCentre();
        tap(centre, "签到");
        // The first sign-in adds 10 to the starting 100 points, giving 110. The second on the same
        // day is refused, and the store still holds 110.
        await(() -> "签到成功，获得10积分，当前积分110".equals(toast()));
        tap(centre, "签到");
        await(() -> "今天已经签到过了".equals(toast()));
        assertEquals(110, server.store().account("13800000000").point);
    }

    @Test
    public void callerVerificationRefusesAnEmptyOrWrongCodeAndTakesTheRightOne() throws Exception {
        PersonalCenterActivity centre = openCentre();
        centre.findViewById(R.id.personal_center_call_verification).performClick();
        await(() -> dialog() != null && dialog().isShowing());
        // An empty code is refused locally and the dialog stays open. A wrong code goes to the
        // server, which closes the dialog and shows the error.
        tap(dialog().getWindow().getDecorView(), "确定");
        assertEquals("请先输入验证号", toast());
        assertTrue(dialog().isShowing());
        ((EditText) dialog().findViewById(R.id.edit_content)).setText("000000x");
        tap(dialog().getWindow().getDecorView(), "确定");
        await(() -> !dialog().isShowing());
        assertEquals("验证号错误", toast());
        centre.findViewById(R.id.personal_center_call_verification).performClick();
        await(() -> dialog().isShowing());
        ((EditText) dialog().findViewById(R.id.edit_content)).setText(server.store().lastCode("13800000000"));
        tap(dialog().getWindow().getDecorView(), "确定");
        await(() -> "验证成功".equals(toast()));
        assertEquals("1", UserDataCache.getSingle().getUserInfo().authMobile);
        assertEquals("1", server.store().account("13800000000").authMobile);
        // With the server stopped, the click's request fails: the network toast appears and no
        // dialog is left open.
        server.stop();
        centre.findViewById(R.id.personal_center_call_verification).performClick();
        await(() -> "网络连接失败，请稍后再试".equals(toast()));
        assertFalse(dialog().isShowing());
    }

    /**
     * The title is appended even when absent, and the url only when present.
     */
    private static String describe(Intent in) {
        if (in.getComponent() == null) {
            return in.getAction() + " " + in.getDataString();
        }
        String name = in.getComponent().getShortClassName();
        return name.substring(name.lastIndexOf('.') + 1) + " " + in.getStringExtra("title")
                + (in.hasExtra("url") ? " " + in.getStringExtra("url") : "");
    }
}
