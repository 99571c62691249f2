/*
 * Receives the callbacks WeChat sends back after a login, share or payment request, shows a toast
 * for share and payment outcomes, and then closes. onCreate builds the API object and passes the
 * launching intent to handleIntent, which reports the result to onReq or onResp with this activity
 * as the handler; onResp always ends with finish.
 */
package com.dalvorix.tongxun321.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bralevo.activity.share.ShareActivity;
import com.bralevo.lib.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;//负责向微信注册应用程序和向微信终端发送请求
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Uses the same APP_ID constant as ShareActivity; the third argument asks the SDK to check
    	// the app signature.
    	api = WXAPIFactory.createWXAPI(this, ShareActivity.APP_ID, true);
    	//接受传回的数据
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("share","req:"+req);
    }

    @Override
    public  void onResp(BaseResp resp) {
    	Log.d("share===","resp.errCode:"+resp.errCode+",resp.errStr:"+resp.errStr);
    	
        // Only codes 0, -2 and -4 can show a toast, and only for share results or, on 0, for type
        // 5; any other code or response type shows nothing and goes on to finish.
        switch (resp.errCode) {
		case 0:
        	//成功
			if(resp instanceof SendAuth.Resp){//发起微信登录
				
			}else if(resp instanceof SendMessageToWX.Resp){//分享成功
				ToastUtil.show("分享成功");
			}else if(resp.getType()==5){//微信支付
				ToastUtil.show("支付成功");				
			}
			break;  
		case -2:
			//取消
			if(resp instanceof SendMessageToWX.Resp){
				ToastUtil.show("分享取消");
			}else if(resp.getType()==5){
			}
			break;
		case -4:
			//拒绝
			if(resp instanceof SendMessageToWX.Resp){
				ToastUtil.show("分享拒绝");
			}else if(resp.getType()==5){
			}
			break;
		default:  
			break;  
		}  
        finish();
    }

    private static boolean isWXAppInstalledAndSupported(Context context,IWXAPI api) {
        return api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
    }
    
}
