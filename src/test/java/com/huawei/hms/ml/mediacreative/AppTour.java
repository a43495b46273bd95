/*
 * Walks the app the way a user would and records each screen. tour builds LauncherActivity and
 * idles the main looper for two seconds so the consent dialog is showing, then accepts it. It
 * builds MainActivity from the intent the launcher started, selects the tabs at positions 0, 2 and
 * 3, and returns to 1. After each step, save numbers the output, waits for layout, and writes a
 * PNG drawn over black plus the visible texts from writeTexts. When apptour.tree is set, save also
 * writes a view tree from writeTree. Between steps, settle lets replies from background threads
 * reach the main thread.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The start command: opens the app from its launcher against the stand-in server, agrees to the consent
 * dialog, opens each main tab, and leaves a PNG screenshot and the visible texts of every screen in
 * target/app-tour (or the folder given by -Dapptour.out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppTour {
    /**
     * The output folder is resolved once per class from apptour.out; tour creates it if it is
     * missing.
     */
    private static final File OUT = new File(System.getProperty("apptour.out", "target/app-tour"));

    /** The manifest's permissions of protection level "normal": a device grants them at install. */
    private static final String[] INSTALL_TIME = {Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE};

    /**
     * Screenshot counter; save increments it before use, so file names start at 01 and sort in the
     * order the screens were visited.
     */
    private int shot = 0;

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Test
    public void tour() throws IOException {
        // isDirectory is tested first because mkdirs returns false when the folder already exists.
        assertTrue(OUT.isDirectory() || OUT.mkdirs());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_TIME);
        // Frames are drawn as the clock moves, so spinning indicators cannot keep the main thread busy.
        ShadowChoreographer.setPaused(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        save("launcher", launcher.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The dialog is captured only after the two-second idle above, so any work posted to the
        // main looper to show it has already run.
        save("consent-dialog", launcher.launchHintDialog.getWindow().getDecorView());
        launcher.launchHintDialog.findViewById(R.id.btn_affirm).performClick();

        // Accepting the dialog only records the start of MainActivity; the recorded intent is
        // replayed so MainActivity receives the same extras.
        Intent main = shadowOf(launcher).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        // Names indexed by tab position. The first shot is labelled tabs[1], the tab shown on
        // start. The loop visits 0, 2 and 3 and ends back on 1, so that tab is also captured after
        // a switch.
        String[] tabs = {"template", "clip", "community", "mine"};
        save("main-" + tabs[1], activity.getWindow().getDecorView());
        for (int i : new int[] {0, 2, 3, 1}) {
            activity.tabLayout.getTabAt(i).select();
            settle();
            save("main-" + tabs[i], activity.getWindow().getDecorView());
        }
    }

    /**
     * Runs the main thread for a while so that answers of the stand-in server (arriving on background
     * threads) reach the screen.
     */
    private static void settle() {
        // 30 rounds of 100 ms looper time plus 100 ms of real sleep give about three seconds on
        // both clocks. The sleep lets background threads post their results, and the next idle
        // runs them.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting early instead of swallowing the
                // interrupt.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void save(String name, View root) throws IOException {
        // For example, if the third call saves main-template, base becomes 03-main-template, and
        // the .png, .txt and .tree files share it.
        String base = String.format("%02d-%s", ++shot, name);
        // Idles in 20 ms steps, at most 50 times (one second of looper time), until the view has a
        // width and no layout pending.
        for (int i = 0; i < 50 && (root.getWidth() == 0 || root.isLayoutRequested()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A view that never got a size gets no PNG, but its text file is still written below.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(drawn));
            // What shows through a window (and through the hole a video surface leaves without video) is black.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            // Drawing with a null Paint uses default source-over blending, so the transparent
            // areas of the drawn bitmap keep the black underneath.
            new Canvas(bitmap).drawBitmap(drawn, 0, 0, null);
            try (FileOutputStream out = new FileOutputStream(new File(OUT, base + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        try (PrintWriter writer = new PrintWriter(new File(OUT, base + ".txt"), StandardCharsets.UTF_8.name())) {
            writeTexts(root, writer);
        }
        if (Boolean.getBoolean("apptour.tree")) {
            try (PrintWriter writer = new PrintWriter(new File(OUT, base + ".tree"), StandardCharsets.UTF_8.name())) {
                writeTree(root, "", writer);
            }
        }
    }

    private static void writeTree(View view, String indent, PrintWriter writer) {
        String id = "";
        // Ids with a zero top byte, such as those from View.generateViewId, are not resource ids
        // and stay blank; every other id is looked up by its entry name.
        if ((view.getId() >>> 24) != 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // An id with no resource entry, View.NO_ID included, is written as hex instead.
                id = "#" + Integer.toHexString(view.getId());
            }
        }
        // One line per view: class, id, visibility constant, left and top within its parent, size
        // and background. Indentation grows by two spaces per depth level.
        writer.println(indent + view.getClass().getSimpleName() + " " + id + " vis=" + view.getVisibility() + " "
                + view.getLeft() + "," + view.getTop() + "," + view.getWidth() + "x" + view.getHeight()
                + " bg=" + view.getBackground());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTree(group.getChildAt(i), indent + "  ", writer);
            }
        }
    }

    private static void writeTexts(View view, PrintWriter writer) {
        // A view that is not shown, or that has no part visible on screen, is skipped together
        // with all of its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence over the hint; the hint is written, in brackets, only when the
            // text is empty. An empty input with hint Search therefore appears as [Search].
            if (text != null && text.length() > 0) {
                writer.println(text);
            } else if (hint != null && hint.length() > 0) {
                writer.println("[" + hint + "]");
            }
        }
        // Children are visited in index order, depth first, so texts appear in the order of the
        // view hierarchy.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTexts(group.getChildAt(i), writer);
            }
        }
    }
}
