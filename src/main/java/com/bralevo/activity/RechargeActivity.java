/*
 * Lets the user top up an account with a prepaid card number and password. onCreate binds the
 * views, wires the back area and the pay button, then fills in the title, an agreement link and
 * the phone field. A pay tap checks the agreement box and field lengths, stopping at the first
 * failure, before recharge posts to apisc/payment. The reply's errcode picks the outcome: 0 is
 * success, and an extcode of "1" then offers an immediate login; 2 is passed to
 * LoginActivity.doCheckCode; any other value shows the server message.
 */
package com.bralevo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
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
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_layout;
    private TextView center_text;
    private EditText _cardNumber, _cardPassword, _phoneNumber;
    private Button btPay;
    /**
     * Default title used when the caller passes no non-empty "title" extra.
     */
    private String getTitle = "快捷充值";
    private CheckBox mCheckBox;
    private TextView agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycard_activity);

        initView();
        setListener();
        initData();

    }

    public void initView() {
        left_layout = (LinearLayout) findViewById(R.id.left_layout);
        center_text = (TextView) findViewById(R.id.center_text);
        _phoneNumber = (EditText) findViewById(R.id.card_phone);
        _cardNumber = (EditText) findViewById(R.id.card_number);
        _cardPassword = (EditText) findViewById(R.id.card_password);
        // All three fields use a numeric keyboard.
        _phoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        _cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        _cardPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        btPay = (Button) findViewById(R.id.bt_card_pay);
        mCheckBox = (CheckBox) findViewById(R.id.recharge_checkbox);
        agreement = (TextView) findViewById(R.id.recharge_agreement);
    }

    private void setListener() {
        left_layout.setOnClickListener(this);
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCheckBox.isChecked()) {
                    ToastUtil.show("您需要阅读并同意充值协议");
                    return;
                }
                String phoneNumber = _phoneNumber.getText().toString().trim(),
                        cardNumber = _cardNumber.getText().toString().trim(),
                        cardPassword = _cardPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(cardNumber)
                        || TextUtils.isEmpty(cardPassword)) {
                    ToastUtil.show("请先填写手机号码、充值卡卡号、充值卡密码。");
                    return;
                }
                // The phone number must be exactly 11 or 12 characters after trimming; a 10-digit
                // entry such as "1380013800" is rejected.
                if ((phoneNumber.length() != 11 && phoneNumber.length() != 12)) {
                    ToastUtil.show("请输入正确的手机号码。");
                    return;
                }
                // Card number and password both allow 4 to 20 characters inclusive, so "123" fails
                // and "1234" passes.
                if (cardNumber.length() < 4 || cardNumber.length() > 20) {
                    ToastUtil.show("请输入正确的卡号。");
                    return;
                }
                if (cardPassword.length() < 4 || cardPassword.length() > 20) {
                    ToastUtil.show("请输入正确的卡号密码。");
                    return;
                }
                recharge(phoneNumber, cardNumber, cardPassword);
            }
        });
    }

    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            getTitle = getIntent().getStringExtra("title");
        }
        center_text.setText(getTitle);
        SpannableString spannableString = new SpannableString(agreement.getText().toString());
        String userProto = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/"
                + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/login";
        URLSpan spAgreement1 = new URLSpan(userProto);

        // Characters 10 to 13 of the layout's agreement text (end index 14 is exclusive) become a
        // link to the rules page; the text must be at least 14 characters long or setSpan throws.
        spannableString.setSpan(spAgreement1, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(spannableString);
        // LinkMovementMethod is required for taps on the URLSpan to open the link.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Prefills the cached account and puts the cursor at its end when there is text.
        _phoneNumber.setText(UserDataCache.getSingle().getAccount());

        if (!TextUtils.isEmpty(_phoneNumber.getText())) {
            _phoneNumber.setSelection(_phoneNumber.getText().toString().length());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == left_layout) {
            finish();
        }
    }

    /**
     * 充值
     *
     * @param username 手机号
     * @param cardname 卡号
     * @param cardpass 密码
     */
    private void recharge(final String username, String cardname, String cardpass) {
        // Without a network, no request is made and only a toast is shown.
        if (NetworkInfoUtil.isAvailable()) {
            Map<String, String> ps = new HashMap<>();
            ps.put("username", username);
            ps.put("cardname", cardname);
            ps.put("cardpass", cardpass);
            HttpRequest.getSingle().post("apisc/payment", ps, HashMap.class, new HttpCallBackListener<HashMap>() {
                @Override
                public void onBack(HttpResult<HashMap> httpResult) {
                    if (httpResult.errcode == 0) {
                        // String.valueOf turns a missing extcode into "null", so that reply takes
                        // the plain success branch.
                        String extCode = String.valueOf(httpResult.data.get("extcode"));
                        if ("1".equals(extCode)) {
                            showAlertDialog("温馨提示:", "恭喜您充值成功，是否直接登入", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logs in with the phone number entered on this screen and the
                                    // cached password, through the static
                                    // LoginActivity.loginActivity instance.
                                    LoginActivity.loginActivity.doLogin(
                                            context, username, UserDataCache.getSingle().getPassword());
                                    finish();
                                }
                            });
                        } else {
                            ToastUtil.show("充值成功");
                            finish();
                        }
                    } else if (httpResult.errcode == 2) {
                        ToastUtil.show(httpResult.errmsg);
                        // Shows the message, then passes the whole result and the entered number
                        // to LoginActivity.doCheckCode.
                        LoginActivity.doCheckCode(httpResult, context, username);
                    } else {
                        ToastUtil.show(httpResult.errmsg);
                    }
                }
            });
        } else {
            ToastUtil.show("网络不可用，请检查网络。");
        }
    }

}
