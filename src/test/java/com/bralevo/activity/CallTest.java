/*
 * Covers how a dialled number becomes a call: a direct SIP call after a mobile-data prompt,
 * callbacks through the stub server, area codes for local numbers, the stored call type, and the
 * SIP account saved on login and removed on logout. Setup registers the in-memory contacts and
 * call log provider, sets a logged-in account and reports a connected mobile network; network()
 * switches the reported type. dial() types into the number field and taps the dial button, and
 * calls() dumps the call log so tests can compare number, name and type.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CallLog;
import android.view.View;
import android.widget.RadioButton;

import com.bralevo.AppTestBase;
import com.bralevo.R;
import com.bralevo.SystemProvider;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.util.SharePreferce;

import org.junit.Before;
import org.junit.Test;
import org.linphone.InCallActivity;
import org.linphone.LinphoneService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallTest extends AppTestBase {

    @Before
    public void loggedIn() {
        SystemProvider.register();
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("");
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @Test
    public void dialScreenCallsDirectlyAfterMobileDataPromptAndLogsTheCall() throws Exception {
        // The call type is stored before any screen opens, so the dial screen reads direct
        // calling.
        SharePreferce.getInstance(app).putInt("call_type", LinphoneHelper.RADIO_DEFAULT_DIRECT);
        SystemProvider.contact(app.getContentResolver(), "张三", "13912345678");
        tap(open(MainActivity.class), "拨号");
        Activity call = follow(awaitStarted(CallActivity.class));
        dial(call, "13912345678");
        // On mobile data a direct call waits for the prompt: nothing is started until 继续拨打 is
        // tapped.
        assertNull(nextStarted());
        tap(dialog().getWindow().getDecorView(), "继续拨打");
        View inCall = follow(awaitStarted(InCallActivity.class)).getWindow().getDecorView();
        // The in-call screen shows the contact name matched from the dialled number, along with
        // the number as sent.
        assertTrue(shows(inCall, "张三") && shows(inCall, "1321_13912345678"));
        // Type 2 is CallLog.Calls.OUTGOING_TYPE, and the name comes from the matching contact.
        assertEquals("13912345678 张三 2;", calls());
        tap(inCall, "挂断");
    }

    @Test
    public void shortNumberTakesAreaCodeAndIsCalledBackByDefault() throws Exception {
        // With area code 010 stored, the eight-digit 12345678 becomes 01012345678, the number the
        // server receives for the callback.
        AppCache.getSingle().setAreaCode("010");
        dial(open(CallActivity.class), "12345678");
        View back = follow(awaitStarted(CallBackActivity.class)).getWindow().getDecorView();
        await(() -> shows(back, "回拨请求已提交，请注意接听来电"));
        assertEquals("01012345678", server.store().callbacks.get(0).phone);
        // With no matching contact, the log records the name 未知, still with type 2.
        assertEquals("01012345678 未知 2;", calls());
        // a service number, shorter than a local one, is dialled as it is
        dial(open(CallActivity.class), "10086");
        // The five-digit number reaches the callback screen unchanged in its phone extra.
        assertEquals("10086", awaitStarted(CallBackActivity.class).getStringExtra("phone"));
    }

    @Test
    public void shortNumberWithoutAreaCodeAsksForOneAndPlacesNoCall() {
        dial(open(CallActivity.class), "12345678");
        // No area code is stored, so dialling a number of local length opens a dialog asking for
        // one.
        Dialog areaCode = dialog();
        assertTrue(shows(areaCode.getWindow().getDecorView(), "设置区号"));
        tap(areaCode.getWindow().getDecorView(), "确定");
        // Confirming without entering a code closes the dialog, starts nothing and logs no call.
        assertFalse(areaCode.isShowing());
        assertNull(nextStarted());
        assertEquals("", calls());
    }

    @Test
    public void loginSavesSipAccountForHomeScreenAndLogoutRemovesIt() throws Exception {
        login("13800000000");
        awaitStarted(MainActivity.class);
        SharedPreferences sip = app.getSharedPreferences("linphone_accounts", Context.MODE_PRIVATE);
        // The account is stored at index 0 of the linphone_accounts preferences; joining username
        // and domain checks both at once.
        assertEquals("13800000000@sip.dalvorix.example",
                sip.getString("account_0_username", null) + "@" + sip.getString("account_0_domain", null));
        // Read by reflection: this static field names the screen the service opens for an incoming
        // call, which login sets to the home screen.
        Field incoming = LinphoneService.class.getDeclaredField("incomingReceivedActivity");
        incoming.setAccessible(true);
        assertEquals(MainActivity.class, incoming.get(null));
        tap(open(PersonalCenterActivity.class), "退出登录");
        // Logout leaves zero accounts and the service stops itself.
        assertEquals(0, sip.getInt("account_count", -1));
        assertTrue(shadowOf(LinphoneService.instance()).isStoppedBySelf());
    }

    @Test
    public void loginWithoutSipHostSaysTheCallAccountFailed() {
        // An empty SIP host in the server config makes the call account fail, which a toast
        // reports while login still reaches the home screen.
        server.store().config.getJSONObject("sip").put("host", "");
        login("13800000000");
        awaitStarted(MainActivity.class);
        assertTrue(ShadowToast.showedToast("网络电话账号登录失败"));
    }

    @Test
    public void callSettingScreenStoresTheWayCallsGo() throws Exception {
        open(PersonalCenterActivity.class).findViewById(R.id.personal_center_smart_dialing).performClick();
        Activity setting = follow(awaitStarted(CallSettingActivity.class));
        tap(setting, "自选");
        network(ConnectivityManager.TYPE_WIFI);
        dial(open(CallActivity.class), "13912345678");
        // With 自选 stored, dialling on Wi-Fi shows a popup of ways to call, and choosing 网络直拨
        // starts the in-call screen.
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "网络直拨");
        tap(follow(awaitStarted(InCallActivity.class)).getWindow().getDecorView(), "挂断");
        RadioButton choice = open(CallSettingActivity.class).findViewById(R.id.call_setting_choice);
        // The reopened setting screen still has the choice checked, which shows that it was
        // stored.
        assertTrue(choice.isChecked());
    }

    @Test
    public void eachCallTypePicksItsWayByNetwork() throws Exception {
        // Both screens stay open, and each tap on the setting screen changes what the next dial on
        // the call screen does.
        Activity setting = open(CallSettingActivity.class);
        Activity call = open(CallActivity.class);
        tap(setting, "直拨");
        dial(call, "13912345678");
        // Direct calling on mobile data prompts first; 取消 dismisses the prompt without calling.
        tap(dialog().getWindow().getDecorView(), "取消");
        tap(setting, "智能拨号");
        dial(call, "13912345678");
        // Smart dialling goes to callback on mobile data, and after the switch to Wi-Fi it calls
        // directly.
        assertEquals(CallBackActivity.class.getName(), nextStarted().getComponent().getClassName());
        network(ConnectivityManager.TYPE_WIFI);
        dial(call, "13912345678");
        tap(follow(awaitStarted(InCallActivity.class)).getWindow().getDecorView(), "挂断");
        tap(setting, "回拨");
        dial(call, "13912345678");
        // Callback mode calls back even on Wi-Fi.
        assertEquals(CallBackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private void dial(Activity call, String number) {
        type(call, R.id.call_number, number);
        tap(call, "拨打");
    }

    private void network(int type) {
        // Reports a connected network of the given type, the value these tests change to steer the
        // screens between a direct call, a prompt and a callback.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** The call log, each entry as "number name type;". */
    private String calls() {
        StringBuilder text = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{"number", "name", "type"}, null, null, null)) {
            while (c.moveToNext()) {
                // The type is read with getInt, so an outgoing call shows as 2.
                text.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getInt(2)).append(';');
            }
        }
        return text.toString();
    }
}
