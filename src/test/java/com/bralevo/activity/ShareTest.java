/*
 * Tests the promotion screen and the share screen together. The promotion page shows the account's
 * spread link and a 240-pixel QR image, and copy puts the link on the clipboard. The first share
 * fetches the share config into UserDataCache before starting ShareActivity with the link and a QR
 * image url. ShareActivity's two buttons start intents to the messaging app that differ only in
 * the scene extra.
 */
package com.bralevo.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.AppTestBase;
import com.bralevo.R;
import com.bralevo.activity.share.ShareActivity;
import com.bralevo.data.cache.UserDataCache;

import org.junit.Test;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ShareTest extends AppTestBase {

    @Test
    public void promotionCopiesAndSharesTheLinkToWeChat() throws Exception {
        tap(home(), "我要推广");
        FxShareActivity promotion = (FxShareActivity) follow(nextStarted());
        String link = "http://api.dalvorix.example/wap/spread/u/13800000000";
        TextView shown = promotion.findViewById(R.id.shareUrl);
        await(() -> link.equals(shown.getText().toString()));
        ImageView qr = promotion.findViewById(R.id.qrcode_image);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The QR bitmap is loaded asynchronously, so its width is checked only after the drawable
        // becomes a BitmapDrawable.
        assertEquals(240, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        tap(promotion, "复制链接");
        assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功。", toast());

        // No config is cached before the first share, so the share tap must fetch it.
        assertNull(UserDataCache.getSingle().getWXConfig());
        tap(promotion, "分享");
        Intent share = awaitStarted(ShareActivity.class);
        assertEquals("wx_tongxun321", UserDataCache.getSingle().getWXConfig().wxshare_config.wxshare_appid);
        assertEquals(link, share.getStringExtra("share_url"));
        // The image url is the server's qrcode endpoint with the link URL-encoded as its text
        // parameter.
        assertEquals("http://api.dalvorix.example/wap/qrcode?text=" + URLEncoder.encode(link, "UTF-8"),
                share.getStringExtra("share_img"));
        // A second share with the config already cached still starts the share screen with the
        // same link.
        tap(promotion, "分享");
        assertEquals(link, nextStarted().getStringExtra("share_url"));

        ShareActivity screen = (ShareActivity) follow(share);
        assertTrue(shows(screen.getWindow().getDecorView(), link));
        tap(screen, "微信好友");
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals(link, toWeChat.getStringExtra("_wxapi_webpage_url"));
        // Scene 0 sends to a single chat; the other button sends scene 1.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_req_scene", -1));
        tap(screen, "朋友圈");
        assertEquals(1, nextStarted().getIntExtra("_wxapi_req_scene", -1));
    }
}
