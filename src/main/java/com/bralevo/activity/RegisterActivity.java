/*
 * Registers an account by phone number in two steps: tapping the get-code view posts the number to
 * ask for an SMS code, and tapping the register button posts the number with the typed code.
 * onCreate binds the views, then attaches listeners, then turns part of the agreement text into a
 * link, and the later two steps read the fields the first assigns. Both requests go through the
 * HttpRequest singleton and show the server's errmsg whether they succeed or fail. registerAccount
 * is a quick-register path that posts only the username and can log in through LoginActivity.
 */
package com.bralevo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout register_back;
    private EditText registName;
    private TextView getcode;
    private EditText code;
    private CheckBox mCheckBox;
    private TextView agreement;
    private Button bt_regist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);

        initView();
        setListener();
        initData();
    }

    private void initView() {
        register_back = (LinearLayout) findViewById(R.id.register_back);
        registName= (EditText) findViewById(R.id.regist_editname);
        getcode= (TextView) findViewById(R.id.register_getcode);
        code = (EditText) findViewById(R.id.register_code);
        mCheckBox= (CheckBox) findViewById(R.id.register_checkbox);
        agreement= (TextView) findViewById(R.id.register_agreement);
        bt_regist= (Button) findViewById(R.id.bt_regist);

    }

    private void setListener() {
        register_back.setOnClickListener(this);
        getcode.setOnClickListener(this);
        bt_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mCheckBox.isChecked()) {
                    ToastUtil.show("您需要阅读并同意用户注册协议");
                } else {

                    if (TextUtils.isEmpty(registName.getText().toString())) {
                        ToastUtil.show("请输入请输入手机号码");
                    } else {

                        //正常注册
                        if (registName.getText().toString().length() != 11 && registName.getText().toString().length() != 12) {
                            ToastUtil.show("请输入正确的手机号码。");
                        } else {
                            // Reached only when the box is ticked and the number has 11 or 12
                            // characters; a 10-character entry stops at the toast above, while any
                            // 11-character text passes because its characters are not checked, and
                            // the code field is posted as typed, even when empty.
                            requestNewReg(registName.getText().toString(), code.getText().toString());
                        }
                    }

                }

            }
        });

    }

    private void initData() {
        SpannableString spannableString = new SpannableString(agreement.getText().toString());
        // The link target is the API domain plus a path ending in the app's package id and
        // "/type/login", so it follows whichever domain HttpRequest is set to.
        String userProto = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/" + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/login";
        // Only characters 10 up to 16 of the agreement text become the link, so that text must be
        // at least 16 characters long or setSpan throws IndexOutOfBoundsException; the offsets
        // must move if the wording changes.
        spannableString.setSpan(new URLSpan(userProto), 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//URLSpan 是系统内置的
        agreement.setText(spannableString);
        // LinkMovementMethod is what makes a tap on the URLSpan open the link; without it the span
        // is drawn but ignores taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // Both views share this handler and are told apart by identity; the get-code path checks
        // only that the number is non-empty, not its length.
        if (view == register_back) {
            finish();
        }
        if (view == getcode) {

            if (TextUtils.isEmpty(registName.getText().toString())) {
                ToastUtil.show("请输入请输入手机号码");
            } else {

               requestNewSendMsg(registName.getText().toString());


            }

        }
    }

    /**
     * 请求短信验证码
     *
     * @param regName
     */
    private void requestNewSendMsg(String regName) {
        // The password key is always sent, with an empty value.
        Map<String, String> ps = new HashMap<>();
        ps.put("username", regName);
        ps.put("password", "");

        HttpRequest.getSingle().post("needv2/newsendmsg", ps, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                if (httpResult.errcode == 0) {
                    ToastUtil.show(httpResult.errmsg);
                    // The countdown on the get-code view starts only when errcode is 0; any other
                    // errcode just shows the message.
                    new CountDownTimerUtils(getcode, 60000, 1000).start();//倒计时

                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });

    }

    /**
     * 注册验证
     *
     * @param username
     * @param code
     */
    private void requestNewReg(final String username, String code) {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", username);
        ps.put("password", "");
        ps.put("code", code);
        HttpRequest.getSingle().post("needv2/Newreg ", ps, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                // Success closes this screen and returns to whichever activity started it; on
                // failure the screen stays open with the entered values.
                if (httpResult.errcode == 0) {
                    ToastUtil.show(httpResult.errmsg);
                    finish();
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });


    }





    /**
     * 快速注册
     *
     * @param regName
     */
    private void registerAccount(final String regName) {

        Map<String, String> ps = new HashMap<>();
        ps.put("username", regName);

        HttpRequest.getSingle().post("apisc/quickreg", ps, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                if (httpResult.errcode == 0) {


                    showAlertDialog("温馨提示:", "恭喜你注册成功，是否直接登入", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Needs LoginActivity.loginActivity to be set when the user confirms,
                            // and logs in with the password held in UserDataCache, not a value
                            // entered here.
                            LoginActivity.loginActivity.doLogin(context, regName, UserDataCache.getSingle().getPassword());
                            finish();
                        }
                    });



                } else if (httpResult.errcode == 2) {
                    ToastUtil.show(httpResult.errmsg);
                    LoginActivity.doCheckCode(httpResult, context, regName);
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }
}
