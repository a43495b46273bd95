package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Key frames of a visible asset are added, interpolated, selected and removed, with its effects' values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyFrameTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addInterpolateSelectRemove() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVETimeLine timeLine = HuaweiVideoEditor.create(app).getTimeLine();
        HVEImageAsset image =
            timeLine.appendVideoLane().appendImageAsset(TestMedia.png(folder.getRoot(), "a.png", 64, 64, 0x3366CC));
        // The canvas the picture is placed on (set when it is prepared for drawing).
        image.getEditable().setCanvasProperty(1000, 1000);

        timeLine.setCurrentTime(1000);
        image.setPosition(100, 100);
        assertTrue(image.addKeyFrame());
        // A change at another time records a second key frame by itself.
        timeLine.setCurrentTime(3000);
        image.setPosition(300, 500);
        assertEquals(Arrays.asList(1000L, 3000L), image.getAllKeyFrameTimestamp());

        image.updateByKeyFrame(2000);
        assertEquals(200f, image.getPosition().x, 0.01f);
        assertEquals(300f, image.getPosition().y, 0.01f);

        // A selected key frame takes the change whatever the current time is.
        image.selectKeyFrame(0);
        image.setPosition(150, 150);
        image.updateByKeyFrame(1000);
        assertEquals(150f, image.getPosition().x, 0.01f);

        assertTrue(image.removeKeyFrame());
        assertEquals(Arrays.asList(3000L), image.getAllKeyFrameTimestamp());
        // A later change is a key frame of its own time; the one at 3000 keeps its values.
        timeLine.setCurrentTime(2000);
        image.setPosition(200, 200);
        assertEquals(Arrays.asList(2000L, 3000L), image.getAllKeyFrameTimestamp());
        image.updateByKeyFrame(3000);
        assertEquals(300f, image.getPosition().x, 0.01f);
    }

    @Test
    public void adjustmentFollowsTheKeyFrames() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVETimeLine timeLine = HuaweiVideoEditor.create(app).getTimeLine();
        HVEImageAsset image =
            timeLine.appendVideoLane().appendImageAsset(TestMedia.png(folder.getRoot(), "b.png", 64, 64, 0x3366CC));
        image.getEditable().setCanvasProperty(1000, 1000);
        HVEEffect adjust = image.appendEffectUniqueOfType(
            EffectFactory.create(new HVEEffect.Options(EffectFactory.EFFECT_COLORADJUST, "", "")),
            HVEEffect.HVEEffectType.ADJUST);

        timeLine.setCurrentTime(500);
        adjust.setFloatVal(HVEEffect.ADJUST_BRIGHTNESS_KEY, 0.0f);
        assertTrue(image.addKeyFrame());
        timeLine.setCurrentTime(2500);
        adjust.setFloatVal(HVEEffect.ADJUST_BRIGHTNESS_KEY, 0.4f);
        assertTrue(image.addKeyFrame());

        image.updateByKeyFrame(1500);
        assertEquals(0.2f, adjust.getFloatVal(HVEEffect.ADJUST_BRIGHTNESS_KEY), 0.001f);
    }
}
