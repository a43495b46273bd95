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
        Intent start = intent == null ? new Intent(context(), type) : new Intent(intent).setClass(context(), type);
        T activity = Robolectric.buildActivity(type, start).setup().get();
        settle();
        return activity;
    }

    /** Opens the activity the given screen asked to start last. */
    @SuppressWarnings("unchecked")
    public static Activity openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started by " + from.getClass().getSimpleName());
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
}
