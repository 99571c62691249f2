/*
 * Shows the signed-in user's account and balance on a pull-to-refresh screen and sends taps on its
 * rows to other screens, the dialer, web pages or server requests. onCreate binds the views,
 * registers this activity as the one click listener for all rows, encodes the account and starts
 * an automatic refresh. Each refresh asks UserDataCache to reload and posts message 1 after 2500
 * ms; the handler then ends the refresh animation and redraws account and balance from the cache.
 * The encoded username field is shared between that handler and the call-record query URL. Caller
 * verification chains two POSTs, and logout clears the cache and preferences before opening a
 * fresh login task.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralevo.R;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.myview.MyDialog;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView user_name, time, sign, balance;
    private LinearLayout single_query, recommen, feed_back, exchange_order, smart_dialing, call_verification;
    private Button login_out;
    private XRefreshView xRefreshView;
    private CustomDialog promptDialog;
    /**
     * Kept as a field so the callback of the second verification request, created inside the
     * dialog's own listener, can dismiss it.
     */
    private MyDialog myDialog;
    /**
     * Encoded account used in the call-record query URL. initData sets it, and the handler sets it
     * again after each refresh.
     */
    private String username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_center);

        // Order matters: setListener and initData both use fields that initView fills, and
        // initData starts the auto refresh, which needs xRefreshView.
        initView();
        setListener();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        xRefreshView = (XRefreshView) findView(R.id.personal_center_refresh);
        user_name = (TextView) findView(R.id.personal_center_user_name);
        balance = (TextView) findView(R.id.personal_center_balance);
        time = (TextView) findView(R.id.personal_center_time);
        sign = (TextView) findView(R.id.personal_center_sign);
        exchange_order = (LinearLayout) findView(R.id.personal_center_exchange_order);
        single_query = (LinearLayout) findView(R.id.personal_center_single_query);
        recommen = (LinearLayout) findView(R.id.personal_center_recommen);
        feed_back = (LinearLayout) findView(R.id.personal_center_feed_back);
        call_verification = (LinearLayout) findView(R.id.personal_center_call_verification);
        smart_dialing = (LinearLayout) findView(R.id.personal_center_smart_dialing);
        login_out = (Button) findView(R.id.personal_center_login_out);
    }

    /**
     * 控件事件
     */
    private void setListener() {
        balance.setOnClickListener(this);
        exchange_order.setOnClickListener(this);
        single_query.setOnClickListener(this);
        recommen.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        time.setOnClickListener(this);
        sign.setOnClickListener(this);
        call_verification.setOnClickListener(this);
        smart_dialing.setOnClickListener(this);
        login_out.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        username = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
        initRefresh();
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view by identity against a field bound in initView.
        if (view == balance) {
            showBalance(context);
        }
        if (view == time) {
            startActivity(new Intent(context, ManagerStoreLoginActivity.class));
        }
        if (view == sign) {
            requestSign();
        }
        if (view == exchange_order) {
            Intent intent = new Intent(context, RechargeActivity.class);
            intent.putExtra("title", "充值中心");
            startActivity(intent);
        }
        if (view == single_query) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // The sign is the MD5 of three values joined by commas; for example an encoded account
            // "abc", device sign "d1" and key "k9" hash the text "abc,d1,k9".
            String md5 = EncryptionUtil.md5Encode(username + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key());
            // The path carries k, username, aid and sign segments; username must already hold the
            // encoded account set by initData or the handler, or the URL and the sign would not
            // match.
            String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/username/" + username + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId() + "/sign/" + md5;
            intent.putExtra("title", "话单查询");
            intent.putExtra("url", url);
            startActivity(intent);
        }
        if (view == recommen) {
            Intent intent = new Intent();
            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // without the user confirming.
            intent.setAction(Intent.ACTION_DIAL);
            // The number comes from the cached user info, so it reflects whatever the last refresh
            // loaded.
            intent.setData(Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().app.hotcall));
            startActivity(intent);
        }
        if (view == feed_back) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "公司官网");
            intent.putExtra("url", UserDataCache.getSingle().getUserInfo().app.shop_url);
            startActivity(intent);
        }
        if (view == call_verification) {
            verfiyCall();
        }
        if (view == smart_dialing) {
            startActivity(new Intent(context, CallSettingActivity.class));
        }
        if (view == login_out) {
            logout();
        }
    }

    /**
     * 初始化刷新控件
     **/
    private void initRefresh() {
        xRefreshView.setPullRefreshEnable(true);
        // Pull-down refresh is on and load-more is off, so onLoadMore is never needed; auto
        // refresh triggers onRefresh once when the screen opens.
        xRefreshView.setPullLoadEnable(false);

        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

                UserDataCache.getSingle().refreshData(PersonalCenterActivity.this);
                // A fixed 2500 ms delay, not a completion callback from refreshData, decides when
                // the handler reads the cache; data arriving later appears only on the next
                // refresh.
                handler.sendEmptyMessageDelayed(1, 2500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

    }

    /**
     * 退出登录
     */
    private void logout() {
        // The cache and preferences are cleared before LoginActivity starts, so the login screen
        // opens with no stored account data.
        LinphoneHelper.exit();
        UserDataCache.getSingle().clearAll();
        PreferenceUtils.clearPref(context);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to a
        // signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        WebViewActivity.clearWebViewCache();
    }

    /**
     * 微信跳转提示
     */
    private void promptDialog() {
        promptDialog = new CustomDialog(context, R.layout.dialog_prompt);
        promptDialog.setGravity(Gravity.CENTER);
        promptDialog.show();
        // 提示框
        promptDialog.setOnItemClickListener(R.id.prompt_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                    }
                });
        promptDialog.setOnItemClickListener(R.id.prompt_confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                        // The confirm button launches another app's launcher activity through an
                        // explicit component; if that app is absent, startActivity throws and the
                        // catch shows a toast instead.
                        try {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm",
                                    "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context,
                                    "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 主叫验证
     */
    private void verfiyCall() {
        // The first request sends the cached account and password; only errcode 0 opens the
        // code-entry dialog, any other result shows the server's message.
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        ps.put("mode", "0");
        HttpRequest.getSingle().post("apisc/authmobile", ps, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                if (httpResult.errcode == 0) {
                    // The edittext layout is inflated without a parent and becomes the dialog
                    // body; its edit_content field holds the code the user types.
                    View v = LayoutInflater.from(context).inflate(R.layout.edittext, null);
                    final EditText etMsg = (EditText) v.findViewById(R.id.edit_content);
                    etMsg.setHint("请输入验证号");
                    myDialog = new MyDialog(context, "主叫验证", v, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty input keeps the dialog open with a hint toast; non-empty input
                            // sends the code with the cached credentials to the second endpoint.
                            if (TextUtils.isEmpty(etMsg.getText().toString())) {
                                ToastUtil.show("请先输入验证号");
                            } else {
                                Map<String, String> map = new HashMap<>();
                                map.put("username", UserDataCache.getSingle().getAccount());
                                map.put("password", UserDataCache.getSingle().getPassword());
                                map.put("captcha", etMsg.getText().toString());
                                HttpRequest.getSingle().post("apisc/callervoiceverify", map, String.class, new HttpCallBackListener() {
                                    @Override
                                    public void onBack(HttpResult httpResult) {
                                        if (httpResult.errcode == 0) {
                                            // Success marks authMobile as "1" in the cached user
                                            // info directly, so other readers of the cache see the
                                            // verified state without a refetch.
                                            UserDataCache.getSingle().getUserInfo().authMobile = "1";
                                            ToastUtil.show("验证成功");
                                        } else {
                                            ToastUtil.show(httpResult.errmsg);
                                        }
                                        // The dialog closes after both success and failure, once
                                        // the second response arrives.
                                        myDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    myDialog.show();
                    // Back presses and taps outside cannot close the dialog.
                    myDialog.setCancelable(false);
                    myDialog.setCanceledOnTouchOutside(false);
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * 签到
     **/
    private void requestSign() {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        // The progress dialog is cancelled first in the callback, and the server's errmsg is shown
        // whatever the errcode.
        showProgressDialog("");
        HttpRequest.getSingle().post("need3/signday", ps, String.class,
                new HttpCallBackListener() {
                    @Override
                    public void onBack(HttpResult httpResult) {
                        cancelProgressDialog();
                        if (httpResult.errcode == 0) {
                        }
                        ToastUtil.show(httpResult.errmsg);
                    }
                });
    }

    /**
     * Created during construction on the UI thread, so its messages run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // completeRefresh runs for every message, but only message 1 rereads the cache and
            // redraws the labels.
            xRefreshView.completeRefresh();
            if (msg.what == 1) {
                username = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
                user_name.setText("账号：" + UserDataCache.getSingle().getAccount());
                balance.setText("余额：" + UserDataCache.getSingle().getUserInfo().balance);
            }
        }
    };

    /**
     * Builds a one-off dialog from the cached user info each time it opens; the VIP line shows
     * "VIP" only when vip1 equals "1" and is blank otherwise.
     */
    private void showBalance(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_balance_view, null);
        TextView tvAccount = (TextView) view.findViewById(R.id.tvAccount);
        TextView tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        TextView tvGold = (TextView) view.findViewById(R.id.tvGold);
        TextView tvVip = (TextView) view.findViewById(R.id.tvVip);
        TextView tvTimeout = (TextView) view.findViewById(R.id.tvTimeout);

        tvAccount.setText("账户：" + UserDataCache.getSingle().getAccount());
        tvBalance.setText("余额：" + UserDataCache.getSingle().getUserInfo().balance);
        tvGold.setText("金币:" + UserDataCache.getSingle().getUserInfo().point);
        tvVip.setText("拥有特权：" + ("1".equals(UserDataCache.getSingle().getUserInfo().vip1) ? "VIP" : ""));
        tvTimeout.setText("有效期：" + UserDataCache.getSingle().getUserInfo().expdate);

        view.findViewById(R.id.btnRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RechargeActivity without a title extra, so that screen keeps its default
                // title, unlike the exchange-order row, which passes one.
                context.startActivity(new Intent(context, RechargeActivity.class));
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.btnGoldExchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }


}
