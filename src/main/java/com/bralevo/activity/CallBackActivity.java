/*
 * Requests a callback to the phone number passed in as soon as the screen opens, sending the
 * cached account and password with it. The waiting text is replaced by the server's errmsg when
 * the reply arrives.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 回拨界面：为 extra "phone" 的号码发起回拨，并显示服务器的答复。
 */
public class CallBackActivity extends BaseActivity {

    private TextView msgText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_back);
        setMidTitle("回拨");
        addBackListener();
        String phone = getIntent().getStringExtra("phone");
        ((TextView) findView(R.id.call_back_phone)).setText(phone);
        msgText = findView(R.id.call_back_msg);
        msgText.setText("正在发起回拨...");
        // Called from onCreate, so every creation, including one after a rotation, sends a new
        // request.
        requestCallBack(phone);
    }

    private void requestCallBack(String phone) {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        ps.put("phone", phone);
        HttpRequest.getSingle().post("apisc/callback", ps, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                // errmsg is shown whatever the outcome, so both success and failure replies end up
                // in this text view.
                msgText.setText(httpResult.errmsg);
            }
        });
    }
}
