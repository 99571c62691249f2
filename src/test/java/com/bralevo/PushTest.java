/*
 * Checks that the push api key follows the server's push_appid setting: it is set when the
 * application starts, then replaced when the splash screen starts after the server's value
 * changes, which also marks push as enabled.
 */
package com.bralevo;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.activity.SplashActivity;

import org.junit.Test;

public class PushTest extends AppTestBase {

    @Test
    public void appStartAndSplashStartPushWithTheServersAppId() {
        SharedPreferences push = app.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
        // Calls onCreate again, so the application's startup runs while this test's stub server
        // answers.
        app.onCreate();
        await(() -> "tx321push".equals(push.getString("api_key", null)));
        server.store().config.put("push_appid", "tx321push2");
        open(SplashActivity.class);
        await(() -> "tx321push2".equals(push.getString("api_key", null)) && push.getBoolean("enabled", false));
    }
}
