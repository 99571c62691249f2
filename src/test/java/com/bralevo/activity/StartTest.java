/*
 * Drives the app's launch path under Robolectric against the test server that AppTestBase
 * provides: each test opens SplashActivity and waits for what the splash starts or shows. What the
 * splash starts next depends on state the app keeps between opens within one test, such as the
 * guide having been seen and the account in the UserDataCache singleton, so some tests open it
 * more than once. The same splash run also fetches and caches the ad, starts MainService and push
 * with the server's app id, checks the client version and asks runtime permissions one by one.
 * Each test covers one of these.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.bralevo.AppTestBase;
import com.bralevo.MainService;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void newInstallGoesFromSplashToGuide() {
        open(SplashActivity.class);
        awaitStarted(GuideActivity.class);
    }

    @Test
    public void startsGoToGuideThenLoginThenHome() throws Exception {
        open(SplashActivity.class);
        // follow turns the Intent that awaitStarted returned into the running GuideActivity so its
        // button can be tapped; that leads to login, and a second splash then goes to login again
        // without showing the guide.
        tap(follow(awaitStarted(GuideActivity.class)), "立即体验");
        awaitStarted(LoginActivity.class);
        open(SplashActivity.class);
        awaitStarted(LoginActivity.class);
        // Only once an account is cached does the splash go to MainActivity.
        UserDataCache.getSingle().setAccount("13800000000");
        open(SplashActivity.class);
        awaitStarted(MainActivity.class);
    }

    @Test
    public void splashShowsCachedAdAndOpensItsLink() {
        open(SplashActivity.class);
        // The test waits for the first run to cache the ad image URL, then opens a second splash,
        // whose welcome image is expected to come from that cache.
        await(() -> !UserDataCache.getSingle().getAdImageUrl().isEmpty());
        SplashActivity splash = open(SplashActivity.class);
        String ads = server.store().config.getJSONObject("ads").getString("adsimg");
        // getLoadingUriForView gives the URI that Universal Image Loader is loading into the view.
        assertTrue(ImageLoader.getInstance()
                .getLoadingUriForView((ImageView) splash.findViewById(R.id.iv_welcome)).startsWith(ads));
        splash.findViewById(R.id.iv_welcome).performClick();
        // With no class given, awaitStarted returns the next started Intent, here the browser view
        // of the ad's link.
        Intent browser = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.store().config.getJSONObject("ads").getString("adsimg_url"), browser.getDataString());
        // an ad without a link opens nothing
        UserDataCache.getSingle().setAdImageUrl(ads + ",");
        // The cached value now has an empty part after the comma; nothing is asserted after this
        // click, so the test only needs it to pass without an exception.
        open(SplashActivity.class).findViewById(R.id.iv_welcome).performClick();
    }

    @Test
    public void backDuringTheSplashDelayOpensNoNextScreen() {
        // Built by hand rather than with open, so the test keeps the controller and can drive
        // pause, stop and destroy itself.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting until MainService has been started means the splash has begun its start-up work
        // before back is pressed.
        await(() -> {
            Intent service = shadowOf(app).getNextStartedService();
            return service != null && MainService.class.getName().equals(service.getComponent().getClassName());
        });
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // 3500 ms of idle time runs past the splash delay, and any Intent started by then must
        // have no component, so none of them can be a next screen of the app.
        idle(3500);
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void splashStartsPushWithServerAppId() {
        // The stub PushManager keeps the key passed to startWork as api_key in the baidu_push
        // preferences, so this waits until that equals the server's push_appid.
        open(SplashActivity.class);
        await(() -> server.store().config.getString("push_appid")
                .equals(app.getSharedPreferences("baidu_push", 0).getString("api_key", null)));
    }

    @Test
    public void newVersionShowsUpdatePrompts() {
        // A server version of 2 is taken as newer than the app, so the splash shows an optional
        // update dialog with a put-off button.
        server.store().version.version = 2;
        open(SplashActivity.class);
        await(() -> ShadowDialog.getShownDialogs().size() == 1);
        AlertDialog update = (AlertDialog) dialog();
        assertEquals("以后再说", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        tap(update.getWindow().getDecorView(), "立即更新");
        // The update button opens the version's url, seen as the next started Intent.
        assertEquals(server.store().version.url, nextStarted().getDataString());

        // reset empties the shown-dialog list so the counts below start from zero.
        ShadowDialog.reset();
        server.store().version.forced = true;
        SplashActivity splash = open(SplashActivity.class);
        // A forced update is expected to show two dialogs, each titled as a new version, with no
        // put-off button and not cancelable.
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        for (Dialog forced : ShadowDialog.getShownDialogs()) {
            assertTrue(shows(forced.getWindow().getDecorView(), "发现新版本"));
            assertFalse(shows(forced.getWindow().getDecorView(), "以后再说"));
            assertFalse(shadowOf(forced).isCancelable());
        }
        // api/updated answering after apisc/clientVersion still keeps the app on the splash
        splash.requestUpDated("android", app.getPackageName(), "1");
        // Calling requestUpDated again adds a third dialog; 4000 ms of idle then covers the
        // splash's delayed move on, and the splash must still not be finishing.
        await(() -> ShadowDialog.getShownDialogs().size() == 3);
        idle(4000);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void splashAsksNinePermissionsInTurn() {
        String[] asked = {"READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "CAMERA", "READ_PHONE_STATE",
                "READ_CONTACTS", "WRITE_CONTACTS", "READ_CALL_LOG", "WRITE_CALL_LOG", "CALL_PHONE"};
        SplashActivity splash = open(SplashActivity.class);
        for (int i = 0; i < asked.length; i++) {
            // Each answer makes the splash ask the next permission, so request codes run 1 to 9 in
            // the array's order, with one permission per request.
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            // The answer for index i is -(i % 2): 0 (granted) for even i and -1 (denied) for odd
            // i, so a denial must not stop the chain.
            assertEquals(i + 1, request.requestCode);
            assertEquals("android.permission." + asked[i], request.requestedPermissions[0]);
            // the system's answer: granted and denied in turn
            shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, -1, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-(i % 2)}));
        }
        // After the ninth answer, no permission request may be left pending.
        assertEquals(null, shadowOf(splash).getNextStartedActivityForResult());
    }
}
