/*
 * Drives the launcher on Robolectric's paused main looper. start builds the activity through
 * resume and lets two seconds of posted work run. Each test then checks the consent dialog, which
 * activity was started next, and the consent flag read through SharedPreferencesUtils.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The consent dialog on the first start, its two buttons and Back, and a later start without it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static LauncherActivity start() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // idleFor advances the main looper's clock, so work the launcher posts with a delay of up
        // to two seconds runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller.get();
    }

    @Test
    public void firstStartAsksConsentAndAffirmOpensMainOnceForAll() {
        LauncherActivity launcher = start();
        assertTrue(launcher.launchHintDialog.isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Back on the dialog must not dismiss it, so consent stays pending.
        launcher.launchHintDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(launcher.launchHintDialog.isShowing());

        launcher.launchHintDialog.findViewById(R.id.btn_affirm).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // After affirming, getSaveIntoState reads false, and the second start below skips the
        // dialog and goes straight to MainActivity.
        assertFalse(SharedPreferencesUtils.getInstance().getSaveIntoState(launcher));

        LauncherActivity second = start();
        assertFalse(second.launchHintDialog.isShowing());
        assertEquals(MainActivity.class.getName(),
            shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backBeforeTheSplashEndsOpensNothing() {
        Screens.agreed();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        controller.get().onBackPressed();
        // The screen is destroyed before two seconds pass, so the check below shows that nothing
        // scheduled earlier starts an activity afterwards.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void cancelFinishesWithoutConsent() {
        LauncherActivity launcher = start();
        launcher.launchHintDialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Cancel leaves getSaveIntoState true, so the dialog would be asked again, and the dialog
        // field is not cleared.
        assertTrue(SharedPreferencesUtils.getInstance().getSaveIntoState(launcher));
        assertNotNull(launcher.launchHintDialog);
    }
}
