/*
 * Taps the three level buttons on the SDK's MainActivity and checks SDKManager.requestMode after
 * each one. It then shows that the last chosen mode outlives the screen and comes back from
 * SDKManager.init after the static field is cleared.
 */
package com.lzy.sdk;

import com.bralevo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class SdkScreenTest extends AppTestBase {

    @Test
    public void buttonsSetModeThatIsKeptForTheNextInit() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap(screen.get(), "一级");
        assertEquals(1, SDKManager.requestMode);
        tap(screen.get(), "三级");
        assertEquals(3, SDKManager.requestMode);
        tap(screen.get(), "二级");
        assertEquals(2, SDKManager.requestMode);
        screen.pause().stop().destroy();
        SDKManager.requestMode = 0;
        SDKManager.init(app);
        assertEquals(2, SDKManager.requestMode);
    }
}
