/*
 * Lets the user type a number and dial it through LinphoneHelper, and refreshes the balance shown
 * from the cached user info on each resume.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;

/**
 * 拨号界面：输入号码后按所设拨号方式呼出，并显示账户余额。
 */
public class CallActivity extends BaseActivity {

    private EditText numberEdit;
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        setMidTitle("拨号");
        addBackListener();
        numberEdit = findView(R.id.call_number);
        balanceText = findView(R.id.call_balance);
        findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before dialing, so spaces at either end never reach the
                // dialer.
                LinphoneHelper.call(v, numberEdit.getText().toString().trim(), null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate, so the balance updates when the user comes back
        // from a call or another screen.
        balanceText.setText("余额：" + UserDataCache.getSingle().getUserInfo().balance);
    }
}
