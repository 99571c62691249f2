/*
 * Checks the WeChat callback screens by building them with Intents that carry only the command
 * type and error code extras, which the WeChat SDK reads back into its response; share results and
 * pay results each have their own expected text.
 */
package com.dalvorix.tongxun321.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralevo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WXResultTest extends AppTestBase {

    @Test
    public void shareResultShowsItsToastAndCloses() {
        // Each row is command type, error code and expected toast: type 2 is a share result (0
        // success, -2 cancelled, -4 refused) and type 5 is a pay result.
        String[][] results = {{"2", "0", "分享成功"}, {"2", "-2", "分享取消"}, {"2", "-4", "分享拒绝"}, {"5", "0", "支付成功"}};
        for (String[] r : results) {
            Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                    result(Integer.parseInt(r[0]), Integer.parseInt(r[1]))).create().get();
            assertEquals(r[2], toast());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void payResultShowsItsMessageAndOkCloses() {
        ActivityController<WXPayEntryActivity> pay =
                Robolectric.buildActivity(WXPayEntryActivity.class, result(5, 0)).setup();
        View screen = pay.get().getWindow().getDecorView();
        assertTrue(shows(screen, "支付结果") && shows(screen, "支付成功。"));
        // newIntent delivers a new result to the same screen, whose message must change in place.
        pay.newIntent(result(5, -2));
        assertTrue(shows(screen, "支付失败：您取消了当前支付。"));
        pay.newIntent(result(5, -1));
        assertTrue(shows(screen, "支付失败：其他异常。"));
        tap(screen, "确定");
        assertTrue(pay.get().isFinishing());
    }

    private static Intent result(int type, int errCode) {
        return new Intent().putExtra("_wxapi_command_type", type).putExtra("_wxapi_baseresp_errcode", errCode);
    }
}
