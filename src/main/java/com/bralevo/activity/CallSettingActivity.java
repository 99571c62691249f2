/*
 * Lets the user pick how calls are placed. A button's index in RADIO_IDS is the stored call_type
 * value, so the checked button and the preference map onto each other through array position.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.bralevo.R;
import com.bralevo.util.SharePreferce;

/**
 * 拨号方式设置：保存 "call_type"（LinphoneHelper 的 RADIO_* 值）。
 */
public class CallSettingActivity extends BaseActivity {

    /**
     * The order is the contract: index i must equal the LinphoneHelper constant noted beside it,
     * so reordering changes what every stored value means.
     */
    private static final int[] RADIO_IDS = {
            R.id.call_setting_smart,     // LinphoneHelper.RADIO_SMART_DIAL
            R.id.call_setting_direct,    // LinphoneHelper.RADIO_DEFAULT_DIRECT
            R.id.call_setting_callback,  // LinphoneHelper.RADIO_DEFAULT_CALLBACK
            R.id.call_setting_choice     // LinphoneHelper.RADIO_YOURSELF_CHOICE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_setting);
        setMidTitle("拨号方式");
        addBackListener();
        RadioGroup group = findView(R.id.call_setting_group);
        // LinphoneHelper reads the same key with the same default
        int type = SharePreferce.getInstance(getApplicationContext()).getInt("call_type", LinphoneHelper.RADIO_DEFAULT_CALLBACK);
        // A stored value outside 0..3 leaves no button checked instead of throwing.
        if (type >= 0 && type < RADIO_IDS.length) {
            group.check(RADIO_IDS[type]);
        }
        // Attached after the saved choice is checked, so restoring it does not write it back.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the position of the checked id; an id that is not in the array stores
                // nothing.
                for (int i = 0; i < RADIO_IDS.length; i++) {
                    if (RADIO_IDS[i] == checkedId) {
                        SharePreferce.getInstance(getApplicationContext()).putInt("call_type", i);
                    }
                }
            }
        });
    }
}
