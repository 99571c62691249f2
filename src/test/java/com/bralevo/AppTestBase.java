/*
 * Gives every test a fresh app state, a stub server reached as a proxy, and helpers that drive the
 * UI like a user on Robolectric's main looper. startServer clears static singletons before the
 * application is fetched, starts the stub server, routes the JVM's proxies to it and creates the
 * SIP service; stopServer stops the server after each test. The waiting helpers advance both the
 * looper's clock and real time, so network answers can arrive and then be handled on the main
 * looper. Taps find a visible view by its exact text and climb to the nearest clickable ancestor.
 */
package com.bralevo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.activity.LoginActivity;
import com.bralevo.activity.MainActivity;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.selectdomain.ServerManager;
import com.bralevo.util.SharePreferce;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own app server replacement, reached through the JVM's http and https proxies as the start does,
 * with the SIP service up as the system would start it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new server for each test; tests change its store() to shape the answers that follow.
     */
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        // each test has a new app, as a new process would: singletons keeping the previous app's preferences go
        for (Class<?> type : new Class<?>[]{UserDataCache.class, AppCache.class}) {
            ReflectionHelpers.setStaticField(type, "single", null);
        }
        for (Class<?> type : new Class<?>[]{ServerManager.class, SharePreferce.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        server = StubServer.start(0);
        server.useAsProxy();
        // Fetched only after the singletons are cleared, so nothing built from here on can reach
        // the previous test's instances.
        app = RuntimeEnvironment.getApplication();
        // The service is only created, with no start command, so its onCreate runs as it would
        // when the system brings the service up.
        Robolectric.buildService(LinphoneService.class).create();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting network answers arrive, until the condition holds. */
    protected void await(BooleanSupplier condition) {
        // Fails with "timed out" after ten seconds of wall time; the condition is checked before
        // each wait, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    /** Runs the main looper for the given time, on the clock and for real. */
    protected void idle(long millis) {
        // idleFor moves the looper's clock forward so delayed messages come due, the sleep lets
        // real time pass for network work, and the final idle runs whatever was posted meanwhile;
        // one await round of 50 ms takes at least 50 ms on both clocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts. */
    protected Intent awaitStarted() {
        // A one-element array lets the lambda keep the intent it polled, since a captured local
        // must be effectively final.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Waits until the app starts the given screen, passing over the intents it starts before it. */
    protected Intent awaitStarted(Class<?> type) {
        Intent[] started = new Intent[1];
        // Each poll takes one intent off the queue, so intents for other screens started earlier
        // are dropped rather than kept for later calls; intents with no component are skipped.
        await(() -> (started[0] = nextStarted()) != null && started[0].getComponent() != null
                && type.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    protected <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity an intent names, as the system would. */
    protected Activity follow(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent: with no component, getComponent() returns null and the call
        // throws a NullPointerException.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected String toast() {
        // Only the latest toast's text is returned, so any later toast hides an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the visible view that shows the text, as a user would. */
    protected void tap(View root, String text) {
        // The search is depth first in child order, so when several visible views show the same
        // text, the first one found wins.
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        // Climbs to the nearest clickable ancestor, because a label often sits inside a clickable
        // row; if no ancestor is clickable, the topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the looper, so work posted by the click has happened when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    protected boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View find(View view, String text) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree, even if a
        // child is itself VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, so a label with extra characters is not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in from the login screen as a user would: number, agreement ticked, 登录. */
    protected LoginActivity login(String number) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editname, number);
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        // The number and the ticked agreement are in place before the login button is tapped.
        tap(login, "登录");
        return login;
    }

    /** The home screen after the seed's verified account logged in. */
    protected MainActivity home() throws ClassNotFoundException {
        login("13800000000");
        // Passes over any intents started before MainActivity, then opens that screen.
        return (MainActivity) follow(awaitStarted(MainActivity.class));
    }

    protected static String md5(String text) throws Exception {
        // Formats the digest as 32 zero-padded lowercase hex digits, because BigInteger drops
        // leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
