/*
 * Drives the home screen and the discovery section under Robolectric, checking each screen against
 * the data held in the test server's store. The login helper returns the intent the app starts for
 * MainActivity, and openFind follows it, taps the discovery entry, and waits until the bulletin
 * has text before the caller reads any view. Several tests change server.store() at a chosen
 * point: before a screen loads, the change shapes its first load, and after it loads, only a later
 * refresh can show it. describe reduces each started intent to one short string, so a whole run of
 * taps can be checked with a single assertEquals on a list.
 */
package com.bralevo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.AppTestBase;
import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.lib.util.EncryptionUtil;

import org.junit.Test;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Returns the MainActivity intent rather than an activity, so one test can follow it and
     * another can pass it to Robolectric.buildActivity and step the lifecycle by hand.
     */
    private Intent login() {
        login("13800000000");
        return awaitStarted(MainActivity.class);
    }

    /**
     * Non-empty bulletin text means the find screen's refresh answer has arrived. The idle(2600)
     * after it lets later posted work run before callers inspect the banner, grid and product
     * list.
     */
    private FindActivity openFind() throws Exception {
        MainActivity main = (MainActivity) follow(login());
        tap(main, "发现");
        FindActivity find = (FindActivity) follow(nextStarted());
        TextView bulletin = find.findViewById(R.id.find_text);
        await(() -> bulletin.getText().length() > 0);
        idle(2600);
        return find;
    }

    /**
     * The field is read by reflection. Each test step first clears it with
     * setIncomingReceivedActivity(null), so a non-null value afterwards proves that step set it
     * again.
     */
    private Object incoming() {
        return ReflectionHelpers.getStaticField(LinphoneService.class, "incomingReceivedActivity");
    }

    @Test
    public void homeOpensEachSectionAndHandsItsLifeToTheDialModule() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, login());
        // Cleared before create so the assertion below credits create itself, and not an earlier
        // test, with registering MainActivity.
        LinphoneService.setIncomingReceivedActivity(null);
        home.create();
        assertEquals(MainActivity.class, incoming());
        // The same reset is repeated before start/resume/visible and before newIntent, so each of
        // those three lifecycle paths is shown to register the home activity on its own.
        LinphoneService.setIncomingReceivedActivity(null);
        home.start().resume().visible();
        assertEquals(MainActivity.class, incoming());
        LinphoneService.setIncomingReceivedActivity(null);
        home.newIntent(new Intent());
        assertEquals(MainActivity.class, incoming());
        List<String> opened = new ArrayList<>();
        // Every label is tapped on the same home activity, and each tap must start exactly one
        // screen. The expected list below must keep this array's order.
        for (String entry : new String[]{"发现", "精选", "拼多多", "京东", "影视", "我要推广", "拨号", "我的"}) {
            tap(home.get(), entry);
            opened.add(describe(nextStarted()));
        }
        assertEquals(Arrays.asList("FindActivity", "SelectedActivity", "PinDuoDuoActivity", "JingDongActivity",
                "MoviesActivity", "FxShareActivity", "CallActivity", "PersonalCenterActivity"), opened);
    }

    @Test
    public void findRefreshFillsBannerBulletinGridAndLikes() throws Exception {
        FindActivity find = openFind();
        // The bulletin text comes from the store's config under app.bulletin; the edit further
        // down changes the same key.
        assertTrue(shows(find.findViewById(R.id.find_text), "欢迎使用通讯321，充值有优惠，签到领积分！"));
        AdapterView<?> grid = find.findViewById(R.id.find_grid_view);
        assertTrue(grid.getCount() == 16 && shows(grid, "活动专区") && shows(grid, "附近商家"));
        // The banner's first child is the ViewPager. Its two pages match the two entries of the
        // store's banner array, and removing one later must drop the count to 1.
        ViewPager pager = (ViewPager) ((ViewGroup) find.findViewById(R.id.find_banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Clicking the second page starts a page whose url extra ends in activity/2. The index of
        // the page carries through to the url.
        pager.getChildAt(1).performClick();
        assertEquals("http://api.dalvorix.example/wap/activity/2", nextStarted().getStringExtra("url"));
        AdapterView<?> likes = find.findViewById(R.id.find_like);
        assertTrue(likes.getCount() == 4 && shows(likes, "猜你喜欢") && shows(likes, "屏幕更换"));
        // Position 2 opens product 2. The url ends in a sign that is md5 of the id and a fixed key
        // joined by a comma, so the expected value is built the same way.
        likes.performItemClick(null, 2, 2);
        assertEquals("http://api.dalvorix.example/sync/productdetails/pid/2/sign/" + md5("2,tx321managerkey"),
                nextStarted().getStringExtra("url"));
        find.findViewById(R.id.find_msg).performClick();
        assertEquals("com.bralevo.push.PushMsgListActivity", nextStarted().getComponent().getClassName());
        // These edits are made after the first load. Opening another screen must make the find
        // screen fetch again, and the await passes only once the new bulletin and a single banner
        // page both show.
        server.store().config.getJSONObject("app").put("bulletin", "新公告");
        server.store().config.getJSONArray("banner").remove(1);
        open(PersonalCenterActivity.class);
        await(() -> shows(find.findViewById(R.id.find_text), "新公告") && pager.getAdapter().getCount() == 1);
    }

    @Test
    public void eachFindModuleOpensWhatItsActionNames() throws Exception {
        FindActivity find = openFind();
        AdapterView<?> grid = find.findViewById(R.id.find_grid_view);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // The dialog from before the tap is kept so that a dialog left over from an earlier
            // module is not counted as shown by this one.
            Dialog before = dialog();
            grid.performItemClick(null, i, i);
            Intent in = nextStarted();
            View shown = dialog() != before && dialog().isShowing() ? dialog().getWindow().getDecorView() : null;
            // An intent takes priority over a dialog. A dialog is then told apart by its text: the
            // balance text, the area-code prompt, or else a plain "dialog".
            seen.add(in != null ? describe(in) : shown == null ? "nothing" : shows(shown, "余额：20.00") ? "balance"
                    : shows(shown, "设置区号") ? "area code" : "dialog");
        }
        // k and u build the expected signed urls. Each sign is md5 of the listed values joined by
        // commas, ending with a fixed key.
        String k = GlobalData.getInstance().deviceData.getUniqueSign();
        String u = EncryptionUtil.bralevoEncode("13800000000");
        String api = "http://api.dalvorix.example/";
        // There is one entry per grid position from 0 to 15, which matches the count of 16
        // asserted in the previous test. The last entry comes from describe adding the type extra
        // "0".
        assertEquals(Arrays.asList("WebViewActivity 活动专区 " + api + "wap/activity", "RechargeActivity",
                "WebViewActivity 在线充值 " + api + "wap/pay", "balance", "LotteryActivity",
                "WebViewActivity 在线商城 " + api + "wap/shop", "android.intent.action.DIAL tel:4008001321",
                "FindsActivity", "ManagerStoreLoginActivity",
                "WebViewActivity 话单查询 " + api + "sync/cdr/k/" + k + "/username/" + u + "/aid/321/sign/"
                        + md5(u + "," + k + ",tx321managerkey"),
                "VipActivity", "share 我在用通讯321打电话，又清晰又省钱，快来注册：" + api + "wap/spread/u/13800000000",
                "WebViewActivity 资费说明 " + api + "sm/index/k/" + k + "/u/" + u + "/sign/" + md5(u + "," + k + ",tx321appkey"),
                "FeedBackActivity", "area code", "BusinessListActivity 0"), seen);
    }

    @Test
    public void findsShowsTheLastLoginsAppsAndClosesOnItsButtonOrBack() throws Exception {
        login();
        // The grid lists the apps sent with the last login answer, so login() must run before the
        // screen opens.
        FindsActivity finds = open(FindsActivity.class);
        AdapterView<?> grid = finds.findViewById(R.id.gridview);
        assertTrue(shows(grid, "话费充值") && shows(grid, "酒店预订"));
        // Position 1 opens a WebViewActivity. The assertions check that its title is shown and
        // that the WebView really loaded app/2.
        grid.performItemClick(null, 1, 1);
        WebViewActivity page = (WebViewActivity) follow(nextStarted());
        assertTrue(shows(page.getWindow().getDecorView(), "商家推荐"));
        assertEquals("http://api.dalvorix.example/wap/app/2",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The button finishes the screen. It is then opened again so the key tests start from a
        // live activity.
        finds.findViewById(R.id.more_find).performClick();
        assertTrue(finds.isFinishing());
        finds = open(FindsActivity.class);
        // A key other than back must leave the screen open, and only KEYCODE_BACK finishes it.
        finds.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(finds.isFinishing());
        finds.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(finds.isFinishing());
    }

    @Test
    public void productRowReusedForOneWithoutDistanceShowsNone() throws Exception {
        // Emptying product 1's business field before the screen loads leaves row 1 with no
        // distance to show.
        server.store().products.get(1).business = "";
        ListView products = openFind().findViewById(R.id.find_like);
        ListAdapter rows = ((HeaderViewListAdapter) products.getAdapter()).getWrappedAdapter();
        // Row 0 is built from scratch and shows a distance in kilometres. It is then handed back
        // as convertView for row 1, and because the same TextView object is reused, the distance
        // must be cleared rather than kept from row 0.
        View row = rows.getView(0, null, products);
        TextView location = row.findViewById(R.id.tv_productrec_location);
        assertTrue(location.getText().toString().endsWith("千米"));
        rows.getView(1, row, products);
        assertEquals("", location.getText().toString());
    }

    @Test
    public void businessListShowsTheTypeAskedForAndOpensTheHomePageOfATappedOne() {
        login();
        // Type "1" yields 3 businesses and type "0" yields 5, so the list follows the KEY_TYPE
        // extra.
        AdapterView<?> list = open(BusinessListActivity.class, new Intent(app, BusinessListActivity.class)
                .putExtra(BusinessListActivity.KEY_TYPE, "1")).findViewById(R.id.receive_coupon_listview);
        // The adapter is set only once the answer arrives, so counts are read after this wait.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        BusinessListActivity near = open(BusinessListActivity.class, new Intent(app, BusinessListActivity.class)
                .putExtra(BusinessListActivity.KEY_TYPE, "0"));
        AdapterView<?> nearList = near.findViewById(R.id.receive_coupon_listview);
        await(() -> nearList.getAdapter() != null);
        assertTrue(shows(near.getWindow().getDecorView(), "附近商家") && shows(nearList, "阳光便利店"));
        assertEquals(5, nearList.getCount());
        // Position 1 opens the business whose id is "2".
        nearList.performItemClick(null, 1, 1);
        assertEquals("2", nextStarted().getStringExtra("businessId"));
    }

    @Test
    public void areaCodeIsRefusedEmptyAndOnceSetPrefixesShortNumbers() {
        login();
        CallActivity call = open(CallActivity.class);
        // The 8-digit number has no area code and none is set, so calling starts nothing and shows
        // the area-code dialog.
        type(call, R.id.call_number, "12345678");
        tap(call, "拨打");
        assertTrue(nextStarted() == null && shows(dialog().getWindow().getDecorView(), "设置区号"));
        SettingsTabActivity.showUpdateAreaCode(call);
        // Confirming with an empty field is refused with a toast. The dialog is then opened again
        // to enter a code.
        tap(dialog().getWindow().getDecorView(), "确定");
        assertEquals("请输入区号", toast());
        SettingsTabActivity.showUpdateAreaCode(call);
        ((EditText) dialog().findViewById(R.id.edit_content)).setText("010");
        tap(dialog().getWindow().getDecorView(), "确定");
        assertEquals("设置成功", toast());
        tap(call, "拨打");
        // Once 010 is set, the short number is prefixed: "010" + "12345678" = "01012345678",
        // passed as the phone extra.
        assertEquals("01012345678", awaitStarted(CallBackActivity.class).getStringExtra("phone"));
    }

    /**
     * Chooser intents become "share" plus the inner intent's text, and implicit intents become
     * action plus data. Explicit intents become the bare class name plus title and url when a url
     * extra exists, plus any type extra; for example, type "0" gives "BusinessListActivity 0".
     */
    private static String describe(Intent in) {
        if (Intent.ACTION_CHOOSER.equals(in.getAction())) {
            return "share " + ((Intent) in.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        }
        if (in.getComponent() == null) {
            return in.getAction() + " " + in.getDataString();
        }
        String name = in.getComponent().getShortClassName();
        return name.substring(name.lastIndexOf('.') + 1)
                + (in.hasExtra("url") ? " " + in.getStringExtra("title") + " " + in.getStringExtra("url") : "")
                + (in.hasExtra("type") ? " " + in.getStringExtra("type") : "");
    }
}
