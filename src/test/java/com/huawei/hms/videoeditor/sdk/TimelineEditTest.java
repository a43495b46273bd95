/*
 * Robolectric tests that build and edit a timeline through an editor from HuaweiVideoEditor.create
 * and check the resulting times in milliseconds. The config shadows WordEngine, with its package
 * instrumented so the shadow applies, so word assets render without the native renderer. Each test
 * starts the SDK through SdkTestMedia.startSdk, writes its clips and pictures into a temporary
 * folder, edits lanes and assets, and checks start, end and trim times that follow from clip
 * lengths, a 3000 ms default picture length, splits, trims and speed changes.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A timeline built and edited through an editor made with HuaweiVideoEditor.create.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowWordEngine.class,
    instrumentedPackages = "com.huawei.hms.videoeditor.sdk.engine.word")
public class TimelineEditTest {
    /**
     * A fresh folder per test, removed afterwards, holds the generated media.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appendMoveCopySplitTrimAndSpeed() throws Exception {
        // The SDK is started before any editor is created, in every test.
        Application app = SdkTestMedia.startSdk();
        HVETimeLine timeLine = HuaweiVideoEditor.create(app).getTimeLine();

        HVEVideoLane main = timeLine.appendVideoLane();
        HVEVideoAsset video = main.appendVideoAsset(SdkTestMedia.video(folder.getRoot(), "clip.mp4", 640, 360, 4000));
        HVEImageAsset image = main.appendImageAsset(TestMedia.png(folder.getRoot(), "photo.png", 64, 48, 0x3366CC));
        assertNotNull(video);
        assertNotNull(image);
        // The picture follows the 4000 ms clip, and the lane ending at 7000 shows the picture
        // lasts 3000 ms.
        assertEquals(4000, image.getStartTime());
        assertEquals(7000, main.getEndTime());

        HVEAudioLane audioLane = timeLine.appendAudioLane();
        // 3000 ms of music placed at 500 ends at 3500.
        HVEAudioAsset music = audioLane.appendAudioAsset(SdkTestMedia.audio(folder.getRoot(), "music.m4a", 3000), 500);
        assertEquals(3500, music.getEndTime());

        HVEStickerLane stickers = timeLine.appendStickerLane();
        // Starts at 1000 and lasts 2000, so it ends at 3000.
        HVEStickerAsset sticker =
            stickers.appendStickerAsset(TestMedia.png(folder.getRoot(), "sticker.png", 32, 32, 0x3366CC), 1000, 2000);
        HVEStickerLane words = timeLine.appendStickerLane();
        HVEWordAsset word = words.appendWord("Hello", 0, 1500);
        assertEquals(3000, sticker.getEndTime());
        assertEquals(1500, word.getEndTime());

        // Move the sticker behind the word on the second sticker lane.
        assertTrue(timeLine.moveAssetPosition(HVELane.HVELaneType.STICKER, 0, 0, 1, 2000));
        assertEquals(0, stickers.getAssets().size());
        assertEquals(2, words.getAssets().size());
        assertEquals(4000, words.getAssets().get(1).getEndTime());

        // The copy on audio lane 0 at 4000 keeps the 3000 ms length, ending at 7000.
        HVEAsset copy = timeLine.copyAndInsertAsset(HVEAsset.HVEAssetType.AUDIO, music, 0, 4000);
        assertEquals(7000, copy.getEndTime());
        assertEquals(2, audioLane.getAssets().size());

        // Split the video 1000 ms in, trim 500 ms off the second part, then play it at double speed:
        // the parts after it follow on the main lane.
        assertTrue(main.splitAsset(0, 1000));
        // The second part starts 1000 ms into the timeline and 1000 ms into its source.
        HVEAsset second = main.getAssetByIndex(1);
        assertEquals(1000, second.getStartTime());
        assertEquals(1000, second.getTrimIn());
        assertTrue(main.cutAsset(1, 500, HVELane.HVETrimType.TRIM_OUT));
        // Trimming 500 ms off the end leaves 1000 to 3500, and the picture moves up to 3500.
        assertEquals(3500, second.getEndTime());
        assertEquals(3500, main.getAssetByIndex(2).getStartTime());
        assertTrue(main.changeAssetSpeed(1, 2.0f));
        // Double speed halves the 2500 ms part to 1250, so it ends at 2250 and the 3000 ms picture
        // ends at 5250.
        assertEquals(2250, second.getEndTime());
        assertEquals(2250, main.getAssetByIndex(2).getStartTime());
        assertEquals(5250, main.getEndTime());
        // The timeline still ends at 7000 because the copied music ends there.
        assertEquals(7000, timeLine.getEndTime());
    }

    @Test
    public void moveToALaterGapInTheSameLaneKeepsTimeOrder() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVETimeLine timeLine = HuaweiVideoEditor.create(app).getTimeLine();
        HVEStickerLane lane = timeLine.appendStickerLane();
        String png = TestMedia.png(folder.getRoot(), "sticker.png", 32, 32, 0x3366CC);
        lane.appendStickerAsset(png, 0, 1000);
        lane.appendStickerAsset(png, 2000, 1000);
        lane.appendStickerAsset(png, 5000, 1000);

        // Moving the first sticker (0 to 1000) to 3500 on the same lane reorders by start time:
        // 2000, 3500, 5000.
        assertTrue(timeLine.moveAssetPosition(HVELane.HVELaneType.STICKER, 0, 0, 0, 3500));
        assertEquals(2000, lane.getAssets().get(0).getStartTime());
        assertEquals(3500, lane.getAssets().get(1).getStartTime());
        assertEquals(5000, lane.getAssets().get(2).getStartTime());
    }

    @Test
    public void splitKeepsTheEnterAnimationOnTheFirstPart() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVEVideoLane main = HuaweiVideoEditor.create(app).getTimeLine().appendVideoLane();
        HVEImageAsset image = main.appendImageAsset(TestMedia.png(folder.getRoot(), "photo.png", 64, 48, 0x3366CC));
        // A 500 ms enter animation on the 3000 ms picture before the split.
        assertNotNull(image.appendEnterAnimationEffect(
            new HVEEffect.Options(EffectFactory.MASK_SEMIPLANEMASK, "", ""), 500));

        // Only the first part, which starts where the picture did, keeps the enter animation.
        assertTrue(main.splitAsset(0, 1000));
        assertTrue(main.getAssetByIndex(0).hasEnterAnimation());
        assertFalse(main.getAssetByIndex(1).hasEnterAnimation());
    }

    @Test
    public void tailWordSpansTheTailVideo() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVETimeLine timeLine = HuaweiVideoEditor.create(app).getTimeLine();
        HVEVideoLane main = timeLine.appendVideoLane();
        main.appendVideoAsset(SdkTestMedia.video(folder.getRoot(), "clip.mp4", 640, 360, 4200));
        main.appendImageAsset(TestMedia.png(folder.getRoot(), "photo.png", 64, 48, 0x3366CC));

        // 4200 ms of video plus a 3000 ms picture end at 7200, where the 800 ms tail clip starts.
        List<HVEAsset> tail = timeLine.appendTail(SdkTestMedia.video(folder.getRoot(), "tail.mp4", 640, 360, 800),
            "The end");
        assertEquals(2, tail.size());
        assertEquals(7200, tail.get(0).getStartTime());
        assertEquals(8000, tail.get(0).getEndTime());
        // The tail word spans exactly the tail clip, 7200 to 8000.
        assertEquals(7200, tail.get(1).getStartTime());
        assertEquals(8000, tail.get(1).getEndTime());
    }

    @Test
    public void splitShortensTheTransitionAndTheNextPictureFollowsIt() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVEVideoLane main = HuaweiVideoEditor.create(app).getTimeLine().appendVideoLane();
        String png = TestMedia.png(folder.getRoot(), "photo.png", 64, 48, 0x3366CC);
        // Three pictures of 3000 ms each.
        main.appendImageAsset(png);
        main.appendImageAsset(png);
        main.appendImageAsset(png);
        assertNotNull(main.bindTransitionEffect(new HVEEffect.Options(EffectFactory.EFFECT_TRANSITION, "t-1", ""), 0, 1400));

        // The 1000 ms second part caps the transition at 500 ms, so the next picture starts 500 ms
        // before that part ends, and the one after it follows.
        assertTrue(main.splitAsset(0, 2000));
        // Splitting the first picture at 2000 leaves a second part from 2000 to 3000.
        assertEquals(3000, main.getAssetByIndex(1).getEndTime());
        assertEquals(2500, main.getAssetByIndex(2).getStartTime());
        // The last picture follows the 3000 ms picture that starts at 2500.
        assertEquals(5500, main.getAssetByIndex(3).getStartTime());
    }

    @Test
    public void unloadingPreparedAudioReleasesItsEngine() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVEAudioAsset music = HuaweiVideoEditor.create(app).getTimeLine().appendAudioLane()
            .appendAudioAsset(SdkTestMedia.audio(folder.getRoot(), "music.m4a", 3000), 0);
        // Prepares the audio engine without a visible preview, then unloads it.
        music.prepareInvisible();
        assertTrue(music.isInvisiblePrepare());

        // Unloading reports success and clears the prepared flag.
        assertTrue(music.unLoadInvisible());
        assertFalse(music.isInvisiblePrepare());
        // The engine was released, so it would prepare its decoder afresh.
        assertFalse(music.mAudioEngine.mHasCalledPrepare);
    }

    @Test
    public void copyKeepsLongTextInASmallFont() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HVEWordAsset word = HuaweiVideoEditor.create(app).getTimeLine().appendStickerLane().appendWord("w", 0, 1000);
        // Size 32 allows 8192 / 32 = 256 characters, enough for the 200 set next.
        word.setWordStyle(word.getWordStyle().setFontSize(32));
        // 200 characters fit at size 32 (8192 / 32 = 256), but not at the default 72 (113).
        String text = "a".repeat(200);
        word.setText(text);

        // The copy must keep all 200 characters, not a text cut to the default size's limit.
        assertEquals(text, word.copy().getText());
    }
}
