/*
 * Tests HistoryManager's undo and redo against edits of sticker lanes and effect lanes.
 * HistoryManager is a singleton that lives across tests, so each test clears its history first.
 * The shared callback appends each reported action name, or "failed", to done, so the order of
 * undo and redo results can be checked. The first test undoes and redoes an add and a split, and
 * shows that a new edit leaves nothing to redo. The second test checks that undoing a move between
 * two lanes puts both lanes back as they were.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.history.HistoryCallback;
import com.huawei.hms.videoeditor.sdk.history.HistoryManager;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Timeline edits undone and redone through HistoryManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects one entry per undo or redo callback, in the order they arrive.
     */
    private final List<String> done = new ArrayList<>();

    private final HistoryCallback callback = new HistoryCallback() {
        @Override
        public void success(String actionName) {
            done.add(actionName);
        }

        @Override
        public void onFailed() {
            done.add("failed");
        }
    };

    @Test
    public void undoAndRedoAddAndSplit() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HistoryManager history = HistoryManager.getInstance();
        // Without this, steps left by another test would be undone first and shift every
        // expectation.
        history.clearHistory();
        HVEStickerLane lane = HuaweiVideoEditor.create(app).getTimeLine().appendStickerLane();

        String png = TestMedia.png(folder.getRoot(), "s.png", 32, 32, 0x3366CC);
        // The sticker starts at 0 and lasts 3000 ms, so it ends at 3000.
        lane.appendStickerAsset(png, 0, 3000);
        // Splitting at 1000 ms gives two pieces, 0–1000 and 1000–3000.
        assertTrue(lane.splitAsset(0, 1000));
        assertEquals(2, lane.getAssets().size());

        // Undoing the split must bring back the single sticker that ends at 3000.
        history.undo(callback);
        assertEquals(1, lane.getAssets().size());
        assertEquals(3000, lane.getAssets().get(0).getEndTime());
        history.redo(callback);
        assertEquals(2, lane.getAssets().size());
        assertEquals(1000, lane.getAssets().get(1).getStartTime());

        // The first undo reverts the split again and the second reverts the add, which leaves the
        // lane empty; the third undo has nothing left and reports onFailed.
        history.undo(callback);
        history.undo(callback);
        assertEquals(0, lane.getAssets().size());
        history.undo(callback);
        // Each successful undo or redo adds its action name: the same name three times for the
        // split steps, then the add's name, and finally "failed" for the undo with nothing left.
        assertEquals(Arrays.asList("\u5206\u5272", "\u5206\u5272", "\u5206\u5272", "\u8d34\u7eb8", "failed"),
            done);

        // A new edit after an undo leaves nothing to redo.
        lane.appendStickerAsset(png, 2000, 1000);
        // The append after the undos emptied the redo steps, so redo changes nothing and only the
        // new sticker at 2000 ms remains.
        history.redo(callback);
        assertEquals(1, lane.getAssets().size());
        assertEquals(2000, lane.getAssets().get(0).getStartTime());
    }

    @Test
    public void undoOfAMovePutsTheMovedStickerAndEffectBack() throws Exception {
        Application app = SdkTestMedia.startSdk();
        HistoryManager history = HistoryManager.getInstance();
        history.clearHistory();
        HVETimeLine timeLine = HuaweiVideoEditor.create(app).getTimeLine();
        timeLine.appendVideoLane().appendImageAsset(TestMedia.png(folder.getRoot(), "a.png", 64, 64, 0x3366CC));
        String png = TestMedia.png(folder.getRoot(), "s.png", 32, 32, 0x3366CC);
        HVEStickerLane stickersFrom = timeLine.appendStickerLane();
        HVEStickerLane stickersTo = timeLine.appendStickerLane();
        // The source lane has stickers at 0 and 1000 ms, and the target lane already has one at 0,
        // each 500 ms long.
        stickersFrom.appendStickerAsset(png, 0, 500);
        stickersFrom.appendStickerAsset(png, 1000, 500);
        stickersTo.appendStickerAsset(png, 0, 500);
        // The same colour-adjust options are reused for all three effect appends.
        HVEEffect.Options adjust = new HVEEffect.Options(EffectFactory.EFFECT_COLORADJUST, "", "");
        HVEEffectLane effectsFrom = timeLine.appendEffectLane();
        HVEEffectLane effectsTo = timeLine.appendEffectLane();
        effectsFrom.appendEffect(adjust, 0, 500);
        effectsFrom.appendEffect(adjust, 1000, 500);
        effectsTo.appendEffect(adjust, 0, 500);

        // The second sticker of the first sticker lane moves to the other lane at 2000 ms. The
        // undo must return it to 1000 ms and leave the target lane with only its own sticker.
        assertTrue(timeLine.moveAssetPosition(HVELane.HVELaneType.STICKER, 0, 1, 1, 2000));
        history.undo(callback);
        assertEquals(1000, stickersFrom.getAssets().get(1).getStartTime());
        assertEquals(1, stickersTo.getAssets().size());
        assertEquals(0, stickersTo.getAssets().get(0).getStartTime());

        // The same move is made with effect lanes, and the undo must restore both effect lanes in
        // the same way.
        assertTrue(timeLine.moveEffectPosition(0, 1, 1, 2000));
        history.undo(callback);
        assertEquals(1000, effectsFrom.getEffects().get(1).getStartTime());
        assertEquals(1, effectsTo.getEffects().size());
        assertEquals(0, effectsTo.getEffects().get(0).getStartTime());
    }
}
