/*
 * Shows a share link and its QR image from the intent extras, then sends the link to WeChat as a
 * web-page message. onCreate first settles the static APP_ID from the cached WeChat config, then
 * creates and registers the IWXAPI with that id. Both buttons go through onClick to shareToWX,
 * which differs only in the target scene. Because APP_ID is static, code running after this screen
 * sees the id chosen by the most recent onCreate.
 */
package com.bralevo.activity.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.dalvorix.tongxun321.wxapi.TenpayHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享界面：显示推广链接和二维码，把链接分享给微信好友或朋友圈。
 * extras: "share_url" 链接, "share_img" 二维码图片地址。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 分享所用的微信 app id：有保存的分享配置时取其 wxshare_appid，否则为 TenpayHelper.APP_ID。
     * WXEntryActivity 用它接收分享结果。
     */
    public static String APP_ID = TenpayHelper.APP_ID;

    private IWXAPI api;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setMidTitle("分享");
        addBackListener();

        // getWXConfig stays null until a config has been fetched and kept, and a null or empty
        // wxshare_appid falls back the same way.
        WXConfig wxConfig = UserDataCache.getSingle().getWXConfig();
        if (wxConfig != null && !TextUtils.isEmpty(wxConfig.wxshare_config.wxshare_appid)) {
            APP_ID = wxConfig.wxshare_config.wxshare_appid;
        } else {
            // Reset explicitly so an id chosen on an earlier visit does not linger once the config
            // has been cleared.
            APP_ID = TenpayHelper.APP_ID;
        }
        // The API object is created with the same id it then registers, so sendReq goes out under
        // that id.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);

        shareUrl = getIntent().getStringExtra("share_url");
        ((TextView) findView(R.id.share_link)).setText(shareUrl);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("share_img"), (ImageView) findView(R.id.share_qr));
        findViewById(R.id.share_wx_session).setOnClickListener(this);
        findViewById(R.id.share_wx_timeline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wx_session:
                shareToWX(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.share_wx_timeline:
                shareToWX(SendMessageToWX.Req.WXSceneTimeline);
                break;
            default:
                break;
        }
    }

    /**
     * 以网页消息分享链接
     *
     * @param scene 0 好友会话, 1 朋友圈
     */
    private void shareToWX(int scene) {
        WXWebpageObject webpage = new WXWebpageObject(shareUrl);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = getString(R.string.app_name);
        msg.description = shareUrl;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction only has to tell this request apart, and the current time in
        // milliseconds gives a fresh value per tap.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
