/*
 * Shows the user's promotion link and QR image and lets the user copy the link or open the share
 * screen. onCreate binds the views, starts requestData and registers the two buttons. requestData
 * posts the cached account and password to "/share/spread"; on errcode 0 it fills shareUrl and
 * shareImg and shows them. The share button hands those two fields to ShareActivity. When the
 * cached WeChat config has no app id, it first calls requestWXConfig.
 */
package com.bralevo.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.share.ShareActivity;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvorix.tongxun321.wxapi.TenpayHelper;

import java.util.HashMap;
import java.util.Map;

public class FxShareActivity extends BaseActivity {

    /**
     * Both fields stay empty until requestData succeeds, so a share tap before the response or
     * after a failure passes empty strings to ShareActivity.
     */
    private String shareUrl = "";
    private String shareImg = "";
    private TextView txtShareUrl;
    private ImageView qrcodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxshare);
        addBackListener();
        setMidTitle("我要推广");
        txtShareUrl = (TextView) findViewById(R.id.shareUrl);
        qrcodeImage = (ImageView) findViewById(R.id.qrcode_image);
        // The request is asynchronous, so the buttons below are live before any data arrives.
        requestData();

        findViewById(R.id.fx_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text is whatever txtShareUrl shows, which is the layout's initial
                // text until requestData succeeds and sets it to shareUrl.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clip = ClipData.newPlainText("simple text", FxShareActivity.this.txtShareUrl.getText().toString());
                cm.setPrimaryClip(clip);
                ToastUtil.show("复制成功。");
            }
        });

        findViewById(R.id.fx_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WXConfig wxConfig = UserDataCache.getSingle().getWXConfig();
                // When the config is missing or lacks an app id, ShareActivity opens only inside
                // the requestWXConfig callback, whatever that result is; otherwise it opens at
                // once with the same two extras.
                if (wxConfig == null || TextUtils.isEmpty(wxConfig.wxshare_config.wxshare_appid)) {
                    TenpayHelper.requestWXConfig(new HttpCallBackListener() {

                        @Override
                        public void onBack(HttpResult tpResult) {
                            Intent intent = new Intent(context, ShareActivity.class);
                            intent.putExtra("share_img", shareImg);
                            intent.putExtra("share_url", shareUrl);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(context, ShareActivity.class);
                    intent.putExtra("share_img", shareImg);
                    intent.putExtra("share_url", shareUrl);
                    startActivity(intent);
                }
            }
        });
    }

    private void requestData() {
        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("/share/spread", ps, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> httpResult) {
                // The dialog closes before the errcode check so that it also closes on failure; a
                // non-zero errcode leaves both fields and views unchanged without a message.
                cancelProgressDialog();
                if (httpResult.errcode == 0) {
                    HashMap<String, String> map = httpResult.data;
                    // The keys are "share_url" and "share_qrurl"; a missing key stores null in the
                    // field.
                    shareUrl = map.get("share_url");
                    shareImg = map.get("share_qrurl");
                    txtShareUrl.setText(shareUrl);
                    // ImageLoader fetches shareImg in the background and sets it on qrcodeImage
                    // when loaded.
                    ImageLoader.getInstance().displayImage(shareImg, qrcodeImage);
                }
            }
        });
    }

}
