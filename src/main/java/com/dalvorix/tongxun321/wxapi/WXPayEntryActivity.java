/*
 * Shows the result of a WeChat payment in a dialog-style layout, which stays open until ok is
 * called. The intent is passed to handleIntent both in onCreate and in onNewIntent, and onResp
 * writes the outcome into the message view.
 */
package com.dalvorix.tongxun321.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvorix.tongxun321.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
    private TextView tvMsg;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.alert_dialog);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

    	api = WXAPIFactory.createWXAPI(this, TenpayHelper.APP_ID);
    	api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        setIntent(intent);
        // setIntent first keeps getIntent current, then handleIntent reports this result to onResp
        // for an instance that is already running.
        api.handleIntent(intent, this);
	}

	public void ok(View v) {
	    finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {

            String st = null;

            // errCode 0 is success and -2 is a cancellation; any other code, for example -1, gets
            // the generic failure text. Responses of any other type leave the message unchanged.
            if (resp.errCode == 0) {
                st = "支付成功。";
            } else if(resp.errCode == -2) {
                st = "支付失败：您取消了当前支付。";
            } else {
                st = "支付失败：其他异常。";
            }
            
            tvMsg.setText(st);
		}
	}
}
