package com.bralevo.activity;

import com.bralevo.AppTestBase;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void newInstallGoesFromSplashToGuide() {
        open(SplashActivity.class);
        awaitStarted(GuideActivity.class);
    }
}
