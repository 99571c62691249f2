package com.bralevo.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the app server's replacement on a free port with the JVM's http and https proxies pointed at
 * it, then JmApp and SplashActivity under Robolectric. The main looper runs past each delay, every activity the app
 * starts is followed, and each screen reached is printed as the texts it shows and saved, as it is when it is left, as
 * target/screens/N-Name.png. Arguments are texts to tap, in order and separated by commas, once the screen showing them
 * is reached (e.g. the guide's "立即体验"). An empty field shows as its hint in brackets and "[hint]=text" types into it;
 * a check box without text shows as "[ ]" or "[x]" and a tap on it ticks it.
 */
public class AppStart {

    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        server.useAsProxy();
        System.setProperty("appstart.taps", String.join("\n", args));
        System.out.println("app server replacement on 127.0.0.1:" + server.port());
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public static class Run {
        private final List<String> taps = new ArrayList<>();
        private int screens = 0;

        @Test
        public void start() throws Exception {
            String given = System.getProperty("appstart.taps", "");
            for (String tap : given.split("[\n,]")) {
                if (!tap.isEmpty()) {
                    taps.add(tap);
                }
            }
            Activity current = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
            while (true) {
                Intent next = settle();
                while (next == null && !taps.isEmpty() && tap(current.getWindow().getDecorView(), taps.get(0))) {
                    System.out.println("-- tapped \"" + taps.remove(0) + "\"");
                    next = settle();
                }
                if (next == null) {
                    break;
                }
                if (next.getComponent() == null) {
                    System.out.println("-- opens outside the app: " + next);
                    continue;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                save(current);
                current = show(Robolectric.buildActivity(type, next).setup().get());
            }
            save(current);
        }

        /** Runs the main looper and the network answers until an activity is started or a few quiet seconds pass. */
        private Intent settle() throws InterruptedException {
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) {
                    return started;
                }
                Thread.sleep(50);
            }
            report();
            return null;
        }

        private Activity show(Activity activity) throws Exception {
            shadowOf(Looper.getMainLooper()).idle();
            screens++;
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screens + ": " + activity.getClass().getName());
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            for (String text : texts) {
                System.out.println("   " + text);
            }
            return activity;
        }

        /** Prints a dialog or toast that the screen shows after it settled. */
        private void report() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                List<String> texts = new ArrayList<>();
                collect(dialog.getWindow().getDecorView(), texts);
                System.out.println("-- dialog: " + String.join(" | ", texts));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private static void collect(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String text = label(view);
            if (!text.isEmpty()) {
                texts.add(text);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), texts);
                }
            }
        }

        /** What a view shows: its text, an empty field's hint in brackets, an empty check box as [ ] or [x]. */
        private static String label(View view) {
            if (!(view instanceof TextView)) {
                return "";
            }
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (text.isEmpty() && view instanceof CheckBox) {
                text = ((CheckBox) view).isChecked() ? "[x]" : "[ ]";
            }
            return text;
        }

        /** Taps the view showing the text, or types into the field of "[hint]=text". */
        private static boolean tap(View view, String text) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            int typed = text.startsWith("[") ? text.indexOf("]=") : -1;
            if (view instanceof EditText && typed > 0 && text.substring(0, typed + 1).equals(label(view))) {
                ((EditText) view).setText(text.substring(typed + 2));
                return true;
            }
            if (text.equals(label(view))) {
                // as a finger would: the view or the nearest clickable one around it
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return true;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (tap(group.getChildAt(i), text)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void save(Activity activity) {
            View root = activity.getWindow().getDecorView();
            String name = screens + "-" + activity.getClass().getSimpleName();
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                return;
            }
            try {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File dir = new File("target/screens");
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Exception | UnsatisfiedLinkError e) {
                System.out.println("   (not drawn: " + e + ")");
            }
        }
    }
}
