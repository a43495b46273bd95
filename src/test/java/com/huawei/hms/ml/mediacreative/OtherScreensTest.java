package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.ModulePickPictureActivity;
import com.huawei.hms.ml.mediacreative.model.VideoTestPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A24: the screens nothing in the app starts: ModulePickPictureActivity (cover picker), VideoTestPlayActivity,
 * and the ML kit's BridgeActivity entry.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Test
    public void modulePickPictureAsksForAPictureBeforeAdding() {
        ModulePickPictureActivity pick = Screens.open(ModulePickPictureActivity.class, null);
        RecyclerView grid = pick.findViewById(R.id.choice_recyclerview);
        assertNotNull(grid.getAdapter());
        pick.findViewById(R.id.tv_add).performClick();
        assertEquals("请先选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        pick.findViewById(R.id.iv_close).performClick();
        assertTrue(pick.isFinishing());
    }

    @Test
    public void videoTestPlayShowsItsPlayer() {
        VideoTestPlayActivity play = Screens.open(VideoTestPlayActivity.class, null);
        VideoView video = play.findViewById(R.id.video_test);
        assertNotNull(video);
    }

    @Test
    public void bridgeActivityIsDeclared() throws PackageManager.NameNotFoundException {
        ActivityInfo info = Screens.context().getPackageManager().getActivityInfo(new ComponentName(Screens.context(),
            "com.huawei.hms.mlsdk.internal.client.adapter.activity.BridgeActivity"), 0);
        assertNotNull(info);
    }
}
