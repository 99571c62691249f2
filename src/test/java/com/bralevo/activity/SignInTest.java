/*
 * Walks the signed-out flows starting from the login screen, each against the test server's store:
 * login and what it saves, the order of input checks, cached login, domain choice, code
 * validation, registration, recharge cards and logout. Many answers arrive asynchronously, so
 * tests wait with await, awaitStarted or awaitToast before asserting. toast() is read right after
 * a purely local check. Codes are never typed from memory; they are read from the store's last
 * issued code for the number.
 */
package com.bralevo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.AppTestBase;
import com.bralevo.R;
import com.bralevo.SystemProvider;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.selectdomain.SelectDomainActivity;
import com.bralevo.selectdomain.ServerManager;

import org.junit.Test;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, validate, register, recharge, server domain and logout, from the login screen on. */
public class SignInTest extends AppTestBase {

    /**
     * Waits until the text has been shown as a toast at any point in the test, not only as the
     * latest one. This suits server answers that arrive later.
     */
    private void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresUserUploadsContactsLogsSipInAndOpensHome() throws Exception {
        // Two contacts are added before login, so the upload the login starts should leave a
        // contact count of 2 in the store.
        SystemProvider.register();
        SystemProvider.contact(app.getContentResolver(), "甲", "13811111111");
        SystemProvider.contact(app.getContentResolver(), "乙", "13822222222");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The line number carries a country prefix and dashes, and the login field must show only
        // the bare 11 digits.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+86 138-0000-0000");
        LoginActivity login = open(LoginActivity.class);
        assertEquals("13800000000", text(login, R.id.editname));
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        tap(login, "登录");
        awaitStarted(MainActivity.class);
        assertEquals("13800000000", UserDataCache.getSingle().getAccount());
        assertEquals("20.00", UserDataCache.getSingle().getUserInfo().balance);
        // the config call over HTTPS
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The config request returns after MainActivity starts, so its preferences are awaited
        // before they are read.
        await(() -> prefs.contains("hot_search"));
        assertEquals("保温杯,充电宝,蓝牙耳机", prefs.getString("hot_search", null));
        assertEquals("{\"hot_search\":\"保温杯,充电宝,蓝牙耳机\"}", prefs.getString("userInfo", null));
        // The token is md5 of the account, a "|" and the device's unique sign.
        assertEquals(md5("13800000000|" + GlobalData.getInstance().deviceData.getUniqueSign()), prefs.getString("token", null));
        assertFalse(ShadowToast.showedToast("网络连接失败，请稍后再试"));
        // A successful login saves the SIP account in slot 0 with the account as username.
        SharedPreferences sip = app.getSharedPreferences("linphone_accounts", 0);
        assertEquals("13800000000", sip.getString("account_0_username", null));
        assertEquals("sip.dalvorix.example", sip.getString("account_0_domain", null));
        await(() -> server.store().account("13800000000").contactCount == 2);
    }

    @Test
    public void loginChecksAgreementNetworkAndNumberInOrder() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored once the no-network check has been seen.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = open(LoginActivity.class);
        // The 10-digit number passes neither check. Each tap reveals only the first failing check,
        // in the order agreement, network, number.
        type(login, R.id.editname, "1380000000");
        tap(login, "登录");
        assertEquals("您需要阅读并同意用户协议。", toast());
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        tap(login, "登录");
        assertEquals("世界上最遥远的距离就是没有网络", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        tap(login, "登录");
        assertEquals("请输入一个正确的手机号码", toast());
    }

    @Test
    public void loginToVerifyOpensValidateAndErrorsShowServerMessage() {
        // This number must be verified first, so login opens ValidateActivity carrying the number,
        // type, setp and the server's prompt.
        login("13900000000");
        Intent validate = awaitStarted(ValidateActivity.class);
        assertEquals("13900000000", validate.getStringExtra("number"));
        assertEquals("1", validate.getStringExtra("type"));
        assertEquals("1", validate.getStringExtra("setp"));
        assertEquals("首次登录需要验证，验证码已发送", validate.getStringExtra("prompt"));
        // An unregistered number shows the server's own message as a toast.
        login("13500000000");
        awaitToast("该号码尚未注册，请先注册");
    }

    @Test
    public void cachedLoginGoesStraightHome() {
        // With an account and password cached, LoginActivity finishes during create and goes
        // straight to MainActivity.
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(login.isFinishing());
        awaitStarted(MainActivity.class);
    }

    @Test
    public void chosenDomainIsUsedByRequestsAndPolicyLinks() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        String[] domains = ServerManager.getInstance().getServerList();
        // Before any choice, the first server in the list is the domain in use.
        assertEquals(domains[0], ServerManager.getInstance().getDomain());
        controller.get().findViewById(R.id.login_select_domain).performClick();
        ListView list = follow(awaitStarted(SelectDomainActivity.class)).findViewById(R.id.select_domain_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Pausing and resuming the login screen is what makes it pick up the newly chosen domain.
        // Both the request domain and the policy links must then start with domains[1].
        controller.pause().resume();
        assertEquals(domains[1], HttpRequest.getSingle().getApiDomain());
        Spanned policy = (Spanned) ((TextView) controller.get().findViewById(R.id.login_text_policy)).getText();
        URLSpan[] links = policy.getSpans(0, policy.length(), URLSpan.class);
        // The first link is the login agreement and the second the privacy rule. The second link's
        // text is checked as well.
        assertEquals(domains[1] + "wap/rule/aid/1321/type/login", links[0].getURL());
        assertEquals(domains[1] + "wap/rule/aid/1321/type/private", links[1].getURL());
        assertEquals("隐私政策", policy.subSequence(policy.getSpanStart(links[1]), policy.getSpanEnd(links[1])).toString());
    }

    @Test
    public void validateCodeLogsInAgain() throws Exception {
        login("13900000000");
        Activity validate = follow(awaitStarted(ValidateActivity.class));
        type(validate, R.id.edit_validate, server.store().lastCode("13900000000"));
        tap(validate, "确定");
        awaitStarted(MainActivity.class);
        assertTrue(server.store().account("13900000000").verified);
        assertEquals("13900000000", UserDataCache.getSingle().getAccount());
    }

    @Test
    public void validateRefusesBadCodesReplaysAndGoesBack() throws Exception {
        login("13900000000");
        ValidateActivity validate = (ValidateActivity) follow(awaitStarted(ValidateActivity.class));
        assertEquals("首次登录需要验证，验证码已发送", text(validate, R.id.err_lable));
        tap(validate, "确定");
        assertEquals("请输入验证码。", toast());
        // Codes of length 1 and 11 both fall outside 2 to 10 and get the same toast.
        for (String code : new String[]{"1", "12345678901"}) {
            type(validate, R.id.edit_validate, code);
            tap(validate, "确定");
            assertEquals("请输入2-10位的验证码。", toast());
        }
        // the 60 s countdown runs out
        ReflectionHelpers.setField(validate, "countdown", 0);
        await(() -> shows(validate.getWindow().getDecorView(), "重听"));
        String code = server.store().lastCode("13900000000");
        tap(validate, "重听");
        // a new code, and once its answer is back the countdown again
        await(() -> !code.equals(server.store().lastCode("13900000000"))
                && !validate.findViewById(R.id.button_replaylisten).isClickable());
        validate.onBackPressed();
        Intent back = awaitStarted(LoginActivity.class);
        // Going back opens login as a fresh task, leaving no validate screen behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        tap(open(LoginActivity.class), "免费注册");
        Activity register = follow(awaitStarted(RegisterActivity.class));
        type(register, R.id.regist_editname, "13600000000");
        tap(register, "获取验证码");
        // Once the code is sent, the button shows a countdown and cannot be tapped again.
        await(() -> text(register, R.id.register_getcode).endsWith("秒后重新获取"));
        assertFalse(register.findViewById(R.id.register_getcode).isClickable());
        type(register, R.id.register_code, server.store().lastCode("13600000000"));
        ((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
        tap(register, "注册");
        await(register::isFinishing);
        assertTrue(server.store().account("13600000000").verified);
    }

    @Test
    public void registerChecksInOrderAndShowsServerErrors() {
        RegisterActivity register = open(RegisterActivity.class);
        tap(register, "获取验证码");
        // The doubled wording is the app's exact toast text.
        assertEquals("请输入请输入手机号码", toast());
        // The agreement is checked before the number when registering, while getting a code checks
        // the number alone.
        tap(register, "注册");
        assertEquals("您需要阅读并同意用户注册协议", toast());
        ((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
        tap(register, "注册");
        assertEquals("请输入请输入手机号码", toast());
        type(register, R.id.regist_editname, "1360000000");
        tap(register, "注册");
        assertEquals("请输入正确的手机号码。", toast());
        type(register, R.id.regist_editname, "13600000000");
        type(register, R.id.register_code, "000000");
        tap(register, "注册");
        awaitToast("验证码错误");
        assertFalse(register.isFinishing());
    }

    /**
     * Fills phone, card number and card password, then submits. Empty strings test the
     * missing-fields check.
     */
    private void pay(Activity pay, String phone, String card, String password) {
        type(pay, R.id.card_phone, phone);
        type(pay, R.id.card_number, card);
        type(pay, R.id.card_password, password);
        tap(pay, "立即充值");
    }

    @Test
    public void rechargeCardAddsToBalance() throws Exception {
        tap(open(LoginActivity.class), "快捷充值");
        Activity recharge = follow(awaitStarted(RechargeActivity.class));
        ((CheckBox) recharge.findViewById(R.id.recharge_checkbox)).setChecked(true);
        pay(recharge, "13800000000", "10000001", "123456");
        await(recharge::isFinishing);
        assertTrue(ShadowToast.showedToast("充值成功"));
        // compareTo ignores scale, so a stored 70.00 still equals 70.
        assertEquals(0, new BigDecimal(70).compareTo(server.store().account("13800000000").balance));
    }

    @Test
    public void rechargeChecksInOrderAndShowsServerErrors() {
        RechargeActivity recharge = open(RechargeActivity.class);
        tap(recharge, "立即充值");
        assertEquals("您需要阅读并同意充值协议", toast());
        ((CheckBox) recharge.findViewById(R.id.recharge_checkbox)).setChecked(true);
        pay(recharge, "", "", "");
        assertEquals("请先填写手机号码、充值卡卡号、充值卡密码。", toast());
        // Each call fixes the field that failed before, so the checks run in order: phone, card
        // number, card password, then the server's errors.
        pay(recharge, "1380000", "1", "1");
        assertEquals("请输入正确的手机号码。", toast());
        pay(recharge, "13800000000", "100", "1");
        assertEquals("请输入正确的卡号。", toast());
        pay(recharge, "13800000000", "10000004", "123");
        assertEquals("请输入正确的卡号密码。", toast());
        pay(recharge, "13800000000", "10000004", "456789");
        awaitToast("该卡已被使用");
        pay(recharge, "13800000000", "10000003", "000000");
        awaitToast("卡号或密码错误");
    }

    @Test
    public void rechargeOfNewNumberOffersLogin() {
        open(LoginActivity.class);
        RechargeActivity recharge = open(RechargeActivity.class);
        ((CheckBox) recharge.findViewById(R.id.recharge_checkbox)).setChecked(true);
        // The number has no account, so after a successful recharge the app offers to sign in with
        // it.
        pay(recharge, "13600000001", "10000002", "234567");
        await(() -> dialog() != null && shows(dialog().getWindow().getDecorView(), "恭喜您充值成功，是否直接登入"));
        tap(dialog().getWindow().getDecorView(), "确定");
        // Confirming the offer sends the new number to validation rather than straight home.
        assertEquals("13600000001", awaitStarted(ValidateActivity.class).getStringExtra("number"));
    }

    @Test
    public void logoutClearsAccountAndOpensLoginOnNewTask() throws Exception {
        login("13800000000");
        tap(follow(awaitStarted(MainActivity.class)), "我的");
        Activity centre = follow(awaitStarted(PersonalCenterActivity.class));
        // once the screen's refresh has come back, as a user who sees the account would
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "update_login_data".equals(i.getAction())));
        // A cookie is planted so the check below can show that logout clears it.
        CookieManager.getInstance().setCookie("http://api.dalvorix.example/", "sid=1");
        tap(centre, "退出登录");
        Intent login = awaitStarted(LoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Logout must stop the SIP service, remove the saved SIP accounts, empty the cached
        // account and balance, drop the clientapp preference and clear cookies.
        assertTrue(shadowOf(LinphoneService.instance()).isStoppedBySelf());
        assertEquals(0, app.getSharedPreferences("linphone_accounts", 0).getInt("account_count", -1));
        assertEquals("", UserDataCache.getSingle().getAccount());
        assertNull(UserDataCache.getSingle().getUserInfo().balance);
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("clientapp", null));
        assertNull(CookieManager.getInstance().getCookie("http://api.dalvorix.example/"));
    }
}
