/*
 * Builds MainActivity against a local stub server that is started once per class. The test walks
 * the tab bar and pager, sends the two tab-bar broadcasts, and reads the permission request
 * Robolectric recorded. It also checks that the receiver is gone after destroy. Each idle call
 * runs the work posted to the main looper between a step and its checks.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.CommunityFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TemplateFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * The main screen's four tabs, its tab bar broadcasts and its permission request.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Test
    public void opensOnClipSwitchesTabsHidesTabBarAndAsksPermissions() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Page 1 of the four holds ClipFragment, so the screen opens on the second tab, not the
        // first.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
        assertTrue(activity.mFragments.get(1) instanceof ClipFragment);

        Class<?>[] tabs = {TemplateFragment.class, ClipFragment.class, CommunityFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // Selecting each tab in turn must move the pager to the same index and resume that
            // page's fragment.
            activity.tabLayout.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
            assertTrue(tabs[i].isInstance(activity.mFragments.get(i)));
            assertTrue(activity.mFragments.get(i).isResumed());
        }

        activity.sendBroadcast(new Intent("TABLAYOUT-GONE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The GONE broadcast leaves the bar INVISIBLE, which keeps its space in the layout, not
        // GONE.
        assertEquals(View.INVISIBLE, activity.tabLayout.getVisibility());
        activity.sendBroadcast(new Intent("TABLAYOUT-VISIBLE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The last recorded request must use PERMISSION_REQUESTS_MOUDLE and exactly the
        // mPermissions array, in the same order.
        assertEquals(MainActivity.PERMISSION_REQUESTS_MOUDLE, request.requestCode);
        assertArrayEquals(activity.mPermissions, request.requestedPermissions);

        // Once the screen is gone (rotation, Back) its tab bar receiver is no longer registered.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("TABLAYOUT-GONE")));
    }
}
