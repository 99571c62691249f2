// Stand-in for the SIP stack's in-call screen: shows the call in progress (name and number) and a hang-up
// button that ends it in the core and closes the screen. Built in code; with no call in progress it closes.
package org.linphone;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.linphone.core.LinphoneCore;

public class InCallActivity extends Activity {

    private LinphoneCore.Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        call = LinphoneManager.getLc().getCurrentCall();
        if (call == null) {
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.DKGRAY);

        TextView name = text(call.getDisplayName(), 24);
        name.setVisibility(TextUtils.isEmpty(call.getDisplayName()) ? View.GONE : View.VISIBLE);
        root.addView(name);
        root.addView(text(call.getAddress(), 18));
        root.addView(text("正在通话", 14));

        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinphoneManager.getLc().terminateCall(call);
                finish();
            }
        });
        root.addView(hangUp);

        setContentView(root);
    }

    private TextView text(String s, int sp) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 8, 0, 8);
        return tv;
    }
}
