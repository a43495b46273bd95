package com.huawei.hms.ml.mediacreative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers for the screen tests: open a screen the way the code starts it, let the stand-in server's
 * answers arrive, and read what the screen shows.
 */
public final class Screens {
    private Screens() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens an activity with the given intent (component set to the class) and lets it settle. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Frames are drawn as the clock moves, so spinning indicators cannot keep the main thread busy.
        ShadowChoreographer.setPaused(true);
        Intent start = intent == null ? new Intent(context(), type) : new Intent(intent).setClass(context(), type);
        T activity = Robolectric.buildActivity(type, start).setup().get();
        settle();
        return activity;
    }

    /** Builds and opens an activity, keeping its controller (for pause/resume). */
    public static <T extends Activity> ActivityController<T> controller(Class<T> type) {
        ShadowChoreographer.setPaused(true);
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        settle();
        return controller;
    }

    /** Opens the activity of the given class that the screen asked to start (the latest such request). */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** The latest intent the screen started for the given activity class; fails if there is none. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent found = null;
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        if (found == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + type.getSimpleName());
        }
        return found;
    }

    /** Runs the main thread for about 1.5 s of clock and wall time, so background answers reach the screen. */
    public static void settle() {
        settle(15);
    }

    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to about 10 s) until the screen shows the text. */
    public static boolean waitForText(Activity activity, String text) {
        for (int i = 0; i < 100; i++) {
            if (texts(activity).contains(text)) {
                return true;
            }
            settle(1);
        }
        return false;
    }

    /** The texts of all shown TextViews of the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Marks the consent dialog as agreed, as a user who has opened the app before. */
    public static void agreed() {
        SharedPreferencesUtils.getInstance().saveIntoState(context(), false);
    }

    /** The view (or its clickable ancestor) showing the text. */
    public static View findText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        return view;
    }

    /** The shown view showing the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Asks the stand-in server directly (what another client would see); the body, or "" for an error status. */
    public static String server(String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.httpBase() + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() != 200) {
            return "";
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
