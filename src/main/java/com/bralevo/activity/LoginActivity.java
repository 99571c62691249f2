/*
 * Login screen. If the cache already holds both account and password, it goes straight to
 * MainActivity. Otherwise it pre-fills the phone number from the SIM and waits for the login
 * button. doLogin starts newLogin, which posts a separate config request and saves a token and the
 * app config to preferences, then posts to "apisc/loginStep1". On errcode 0 that login caches the
 * user and credentials, uploads contacts, logs into the SIP module and opens MainActivity. On
 * errcode 2 doCheckCode opens ValidateActivity. onResume rebuilds the two policy links each time
 * the screen returns.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.selectdomain.SelectDomainActivity;
import com.bralevo.selectdomain.ServerManager;
import com.bralevo.service.T9Service;
import com.bralevo.util.StringUtils;
import com.bralevo.util.Utility;
import com.bralavik.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set on every onCreate so other classes can reach the latest instance; this class never
     * clears it.
     */
    public static LoginActivity loginActivity;
    private CheckBox mCheckBox;
    private TextView textPolicy;
    private EditText mEtNumber;
    private ImageView login_select_domain;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity = this;
        // Runs before the logged-in check so the dial module is initialised on both paths.
        LinphoneHelper.init(this);
        // 判断是否已经登陆
        String account = UserDataCache.getSingle().getAccount();
        String password = UserDataCache.getSingle().getPassword();
        // Calling finish() inside onCreate skips onResume, so the views bound only in the else
        // branch are never touched for an already logged-in user.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        } else {

            mEtNumber = (EditText) findViewById(R.id.editname);
            // The SIM number passes through StringUtils.replace; when none is available, telphone
            // stays null and the field shows empty.
            String tel = Utility.getSIMNumber(this);
            String telphone = null;
            if (!TextUtils.isEmpty(tel)) {
                telphone = StringUtils.replace(tel);
            }
            mEtNumber.setText(telphone);
            findViewById(R.id.bt_login).setOnClickListener(this);
            findViewById(R.id.free_regist).setOnClickListener(this);
            findViewById(R.id.quick_recharge).setOnClickListener(this);
            mCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
            textPolicy = (TextView) findViewById(R.id.login_text_policy);
            login_select_domain = (ImageView) findViewById(R.id.login_select_domain);
            login_select_domain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, SelectDomainActivity.class));
                }
            });
            // A server is chosen only when none has been picked yet; the selector button lets the
            // user change it later.
            if (TextUtils.isEmpty(ServerManager.getInstance().getDomain()))
                ServerManager.getInstance().selectServer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume makes the links follow a domain change made in
        // SelectDomainActivity. Each link is the API domain plus the package id and a "type" of
        // login or private.
        spannableString = new SpannableString(textPolicy.getText().toString());
        String userProto = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/" + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/login";
        // Characters 8 to 11 and 13 to 16 of the policy text become the two links. The layout text
        // must be at least 17 characters, and those positions must hold the link words.
        spannableString.setSpan(new URLSpan(userProto), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String privateProto = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/" + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/private";
        spannableString.setSpan(new URLSpan(privateProto), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textPolicy.setText(spannableString);
        textPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        //用户登录注册的页面 防止键盘遮挡输入框
        //SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间
        //SOFT_INPUT_STATE_VISIBLE 进入页面时显示软键盘
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Switching back to pan mode limits the resize-and-show-keyboard mode to the time this
        // screen is in front.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private SpannableString spannableString;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_regist:
                Intent registerIntent = new Intent(context, RegisterActivity.class);
                startActivity(registerIntent);
                break;

            case R.id.bt_login:
                // Checks run in order (agreement box, network, then length), and each failure
                // shows a toast and stops the login.
                if (!mCheckBox.isChecked()) {
                    ToastUtil.show("您需要阅读并同意用户协议。");
                    break;
                }

                if (!NetworkInfoUtil.isAvailable()) {
                    ToastUtil.show("世界上最遥远的距离就是没有网络");
                    break;
                }

                // The field must hold at least 11 characters; the trimmed text then becomes the
                // username.
                if (TextUtils.isEmpty(mEtNumber.getText().toString()) || mEtNumber.length() < 11) {
                    ToastUtil.show("请输入一个正确的手机号码");
                    break;
                }
                Utility.hideKeyboard(this, mEtNumber);
                final String username = mEtNumber.getText().toString().trim();
                // The password comes from the cache, not from any field on this screen.
                final String password = UserDataCache.getSingle().getPassword();
                // The dialog is closed in doLogin's callback, whatever the result.
                showProgressDialog("正在登录中......");
                doLogin(this, username, password);
                break;
            case R.id.quick_recharge:
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("title", "快捷充值");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Time of the last back press; starting at 0 makes the first press always show the toast.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // A second press within 2000 ms finishes the activity and ends the process. For
            // example, presses at t and t+1500 ms exit, while t+2500 ms only shows the toast
            // again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * The activity must be a BaseActivity because the callback casts it to close the progress
     * dialog. newLogin is started first and not awaited, so the two requests finish independently.
     */
    public void doLogin(final Activity activity, final String username, final String password) {

        newLogin(username);
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("mode", "0");
        HttpRequest.getSingle().post("apisc/loginStep1", map, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> httpResult) {
                ((BaseActivity) activity).cancelProgressDialog();
                // errcode 0 means success, 2 means a verification step is needed, and any other
                // value only shows errmsg.
                if (httpResult.errcode == 0) {
                    UserLoginBean userInfo = httpResult.data;
                    // The raw response text is cached together with the parsed bean.
                    UserDataCache.getSingle().setUserInfo(userInfo, httpResult.text);
                    UserDataCache.getSingle().setAccount(username);
                    UserDataCache.getSingle().setPassword(password);
                    T9Service.getInstance().uploadContact();
                    LinphoneHelper.loginLinphone(activity, username, UserDataCache.getSingle().getPassword(), userInfo.siphost, userInfo.sipport);
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    // Finishing here keeps Back in MainActivity from returning to the login
                    // screen.
                    activity.finish();
                } else if (httpResult.errcode == 2) {
                    ToastUtil.show(httpResult.errmsg);
                    doCheckCode(httpResult, activity, username);
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });

    }

    /**
     * Static so other screens can reuse it with their own HttpResult. It reads "type" and "setp"
     * from the raw response JSON; a missing key becomes the string "null" through String.valueOf,
     * and errmsg is passed on as the prompt.
     */
    public static void doCheckCode(HttpResult httpResult, Activity activity, String username) {
        HashMap<String, Object> map = JSON.parseObject(httpResult.text, HashMap.class);
        // 验证类型
        String type = String.valueOf(map.get("type"));
        // 认证步骤标识
        String setp = String.valueOf(map.get("setp"));
        Intent intent = new Intent(activity,
                ValidateActivity.class);
        intent.putExtra("number", username);
        intent.putExtra("type", type);
        intent.putExtra("setp", setp);
        intent.putExtra("prompt", httpResult.errmsg);
        activity.startActivity(intent);
    }

    //登录方法
    public void newLogin(String username) {
        // Runs only when a cached account exists; it sends the typed username and the device's
        // unique sign.
        if (UserDataCache.getSingle().getAccount() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("n_username", username);
            map.put("n_imei", GlobalData.getInstance().deviceData.getUniqueSign());
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "https://config.example/api/getconfig", map, context, LoginBean.class, new INetListenner() {
                @Override
                public void onResult(IBaseModel iBaseModel) {
                    // Only what == 1 is handled, the same value passed as the request's trailing
                    // argument.
                    if (iBaseModel instanceof HttpResultNew) {
                        HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                        int what = httpResultNew.what;
                        switch (what) {
                            case 1:
                                // errcode 200 means success, and with non-null data the token, the
                                // app config as JSON and its hot_search text are saved under
                                // "token", "userInfo" and "hot_search". Any other code shows the
                                // server's message.
                                if (httpResultNew.getErrcode() == 200) {
                                    if (httpResultNew.getData() != null) {
                                        LoginBean loginModel = (LoginBean) httpResultNew.getData();
                                        PreferenceUtils.setPrefString(context, "token", loginModel.getToken());
                                        PreferenceUtils.setPrefString(context, "userInfo", new Gson().toJson(loginModel.getApp_config()));
                                        PreferenceUtils.setPrefString(context, "hot_search", loginModel.getApp_config().getHot_search());
                                    }
                                } else {
                                    String msg = httpResultNew.getMsg();
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                }
            }, 1, true);
        }
    }
}
