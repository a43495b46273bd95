/*
 * Drives the editor screens under Robolectric with generated media from `TestMedia`. The first
 * test follows the launcher into the picker, then passes a video and a picture to
 * `VideoClipsActivity`. There it splits, applies speed, opens and closes the mask panel, records
 * audio and exports, checking the timeline lanes after each step. The other two tests drag the
 * timeline scroll view to its end or middle and check the timeline's current time and the time
 * label, including after copy and delete change the length. `clickText` locates menu entries by
 * their text, and `idleUntil` from `EngineHostBase` lets posted work run between steps.
 */
package com.huawei.hms.videoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.huawei.hms.ml.mediacreative.Screens;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.sdk.EngineHostBase;
import com.huawei.hms.videoeditor.sdk.TestMedia;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.audio.fragment.RecordAudioEffectFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.fragment.GeneralSpeedFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.fragment.EditPreviewFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.MediaPickActivity;
import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The media picker opens from the launcher, and the editor edits the picked media (split, speed, mask,
 * recording) and hands the draft to export; the drafts ClipDraftsTest lists are what the editor saves on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest extends EngineHostBase {
    /**
     * Builds the picker's `MediaData` for a file; the name is the file's last path element.
     */
    private static MediaData data(String path, String mimeType) {
        MediaData data = new MediaData();
        data.setPath(path);
        data.setMimeType(mimeType);
        data.setName(new File(path).getName());
        return data;
    }

    @Test
    public void pickMediaEditAndExport() throws Exception {
        // The choreographer is paused at the start of each test here.
        ShadowChoreographer.setPaused(true);
        // The launcher's default start mode opens the picker.
        MediaLauncherActivity launcher = Robolectric.buildActivity(MediaLauncherActivity.class).setup().get();
        // The launcher's started intent is reused to build the picker, so the picker receives
        // exactly what the launcher sent.
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MediaPickActivity.class.getName(), pick.getComponent().getClassName());
        MediaPickActivity picker = Robolectric.buildActivity(MediaPickActivity.class, pick).setup().get();
        assertNotNull(picker.findViewById(R.id.media_pick_recycler));

        // What the picker hands to the editor: a video and a picture.
        String video = TestMedia.video(dir, "clip.mp4", 320, 240, 2000L, true);
        String picture = TestMedia.png(dir, "still.png", 64, 48, 0x3366CC);
        ArrayList<MediaData> picked = new ArrayList<>();
        picked.add(data(video, "video/mp4"));
        picked.add(data(picture, "image/png"));
        ActivityController<VideoClipsActivity> controller = Robolectric.buildActivity(VideoClipsActivity.class,
            new Intent().putParcelableArrayListExtra(MediaPickActivity.SELECT_RESULT, picked)).setup();
        VideoClipsActivity editorScreen = controller.get();
        // With a condition that never holds, `idleUntil` acts as a fixed wait of the given budget.
        idleUntil(() -> false, 500);
        HVEVideoLane lane = editorScreen.getVideoLane();
        // One asset each for the video and the picture.
        assertEquals(2, lane.getAssets().size());

        // Edit > Split at 1 s: the video becomes two clips.
        clickText(editorScreen, editorScreen.getString(R.string.menu_edit));
        // 1000 ms falls inside the video, so the split cuts it into two clips, making three assets
        // with the picture.
        editorScreen.seekTimeLine(1000);
        idleUntil(() -> false, 700);
        clickText(editorScreen, editorScreen.getString(R.string.menu_split));
        idleUntil(() -> false, 300);
        assertEquals(3, lane.getAssets().size());

        // Speed: the panel opens; 2x applied to the clip under the playhead.
        idleUntil(() -> false, 700);
        clickText(editorScreen, editorScreen.getString(R.string.general_speed));
        idleUntil(() -> false, 300);
        Fragment panel = editorScreen.getSupportFragmentManager().findFragmentById(R.id.video_clips_panel);
        assertTrue(String.valueOf(panel), panel instanceof GeneralSpeedFragment);
        GeneralSpeedFragment speed = (GeneralSpeedFragment) panel;
        // Progress 20 must show as "2.0x" before confirming.
        speed.speedBar.setProgress(20);
        assertEquals("2.0x", speed.tv_currentIndex.getText().toString());
        speed.iv_certain.performClick();
        idleUntil(() -> false, 300);
        // The test accepts any video asset at 2.0x rather than a particular half of the split
        // clip.
        boolean doubled = false;
        for (HVEAsset asset : lane.getAssets()) {
            doubled |= asset instanceof HVEVideoAsset && ((HVEVideoAsset) asset).getSpeed() == 2.0f;
        }
        assertTrue(doubled);

        // Mask: its panel opens and closes with Back.
        idleUntil(() -> false, 700);
        clickText(editorScreen, editorScreen.getString(R.string.mask));
        idleUntil(() -> false, 300);
        assertTrue(String.valueOf(editorScreen.getSupportFragmentManager().findFragmentById(R.id.video_clips_panel)),
            editorScreen.getSupportFragmentManager().findFragmentById(R.id.video_clips_panel).getClass().getSimpleName()
                .startsWith("Mask"));
        editorScreen.onBackPressed();
        idleUntil(() -> false, 300);
        // A second Back press follows the one that closes the mask panel, before the record entry
        // is looked up.
        editorScreen.onBackPressed();
        idleUntil(() -> false, 700);

        // Record: holding the button records a WAV; confirm puts it on an audio lane with its length.
        shadowOf(editorScreen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        silentMicrophone();
        clickText(editorScreen, editorScreen.getString(R.string.edit_item8_3));
        idleUntil(() -> false, 300);
        Fragment record = editorScreen.getSupportFragmentManager().findFragmentById(R.id.video_clips_panel);
        assertTrue(record.getClass().getSimpleName().startsWith("RecordAudio"));
        View hold = record.requireView().findViewById(R.id.audio_iv);
        // Touch down, a real 400 ms sleep, then touch up, so the recorder captures roughly 400 ms.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(400);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 1, 1, 0));
        // Waits up to 3 s for the success toast.
        assertTrue(idleUntil(() -> editorScreen.getString(R.string.recordsuccess)
            .equals(ShadowToast.getTextOfLatestToast()), 3000));
        record.requireView().findViewById(R.id.iv_certain).performClick();
        idleUntil(() -> false, 300);
        File[] recorded = new File(RecordAudioEffectFragment.AUDIO_PATH).listFiles();
        assertEquals(1, recorded.length);
        // This skips the 44-byte WAV header and divides by 88200 bytes per second, which is 44100
        // Hz at 2 bytes a sample. For example, 35324 bytes give (35324 − 44) × 1000 / 88200 = 400
        // ms.
        long recordedMs = (recorded[0].length() - 44) * 1000 / (44100 * 2);
        assertTrue(recordedMs > 0);
        HVEAudioLane audioLane = HuaweiVideoEditor.getInstance().getTimeLine().getAudioLane(0);
        assertEquals(1, audioLane.getAssets().size());
        // The lane's asset length must match the file-derived length within 30 ms.
        assertEquals(recordedMs, ((HVEAudioAsset) audioLane.getAssets().get(0)).getOriginLength(), 30);

        // Export hands over to the generate module's START intent (start mode 1).
        editorScreen.findViewById(R.id.video_clips_export).performClick();
        Intent export = shadowOf(editorScreen).getNextStartedActivity();
        assertEquals(GenerateApplication.START_ACTION, export.getAction());
        assertEquals(GenerateApplication.START_MODE_WITH_EXPORT, export.getIntExtra(GenerateApplication.START_MODE, 0));
        // Exactly one activity in the app must resolve the export intent.
        assertEquals(1, editorScreen.getPackageManager().queryIntentActivities(export, 0).size());
    }

    @Test
    public void playRefusedAtTheEndLeavesSeekAndPlayWorking() throws Exception {
        ShadowChoreographer.setPaused(true);
        ArrayList<MediaData> picked = new ArrayList<>();
        // A single picture; the asserts below expect a 3000 ms timeline from it.
        picked.add(data(TestMedia.png(dir, "end.png", 64, 48, 0x3366CC), "image/png"));
        VideoClipsActivity editorScreen = Robolectric.buildActivity(VideoClipsActivity.class,
            new Intent().putParcelableArrayListExtra(MediaPickActivity.SELECT_RESULT, picked)).setup().get();
        idleUntil(() -> false, 500);
        EditPreviewFragment timeline = (EditPreviewFragment) editorScreen.getSupportFragmentManager()
            .findFragmentById(R.id.video_clips_timeline);
        View play = editorScreen.findViewById(R.id.video_clips_play);
        android.widget.TextView time = editorScreen.findViewById(R.id.video_clips_time);
        // The full scroll width, used below to drag to the middle.
        int width = timeline.mlTimelineView.getTimeLineWidth();

        // Dragged to the end, play is refused there: the button stays on "play".
        assertDragToTheEndReaches(timeline, time, 3000, "00:03 / 00:03");
        // Play at the very end must not start, so the button stays unselected.
        play.performClick();
        idleUntil(() -> false, 300);
        assertFalse(play.isSelected());

        // Dragging back moves the playhead and the label, and play then plays.
        timeline.scrollView.scrollTo(width / 2, 0);
        idleUntil(() -> false, 300);
        assertEquals("00:01 / 00:03", time.getText().toString());
        assertEquals(1500, HuaweiVideoEditor.getInstance().getTimeLine().getCurrentTime(), 40);
        play.performClick();
        assertTrue(play.isSelected());
        assertTrue(idleUntil(() -> HuaweiVideoEditor.getInstance().getTimeLine().getCurrentTime() > 1900, 5000));
        // Pausing keeps playback from running on after the test.
        editorScreen.pauseTimeLine();
    }

    @Test
    public void dragFollowsTheLengthAfterCopyAndDelete() throws Exception {
        ShadowChoreographer.setPaused(true);
        ArrayList<MediaData> picked = new ArrayList<>();
        picked.add(data(TestMedia.video(dir, "three.mp4", 320, 240, 3000L, true), "video/mp4"));
        VideoClipsActivity editorScreen = Robolectric.buildActivity(VideoClipsActivity.class,
            new Intent().putParcelableArrayListExtra(MediaPickActivity.SELECT_RESULT, picked)).setup().get();
        idleUntil(() -> false, 500);
        EditPreviewFragment timeline = (EditPreviewFragment) editorScreen.getSupportFragmentManager()
            .findFragmentById(R.id.video_clips_timeline);
        android.widget.TextView time = editorScreen.findViewById(R.id.video_clips_time);

        // Edit > Copy doubles the timeline; a drag to its end reaches the new end.
        clickText(editorScreen, editorScreen.getString(R.string.menu_edit));
        // Copy duplicates the 3000 ms clip, so the timeline becomes 6000 ms.
        clickText(editorScreen, editorScreen.getString(R.string.menu_copy));
        idleUntil(() -> false, 300);
        assertDragToTheEndReaches(timeline, time, 6000, "00:06 / 00:06");

        // Deleting the copy shortens it again; the drag stays within the new length.
        new androidx.lifecycle.ViewModelProvider(editorScreen).get(EditPreviewViewModel.class)
            .setSelectedUUID(editorScreen.getVideoLane().getAssets().get(1).getUuid());
        clickText(editorScreen, editorScreen.getString(R.string.menu_delete));
        idleUntil(() -> false, 300);
        assertDragToTheEndReaches(timeline, time, 3000, "00:03 / 00:03");
    }

    /**
     * Checks the duration first, then scrolls to the full width. The current time must then equal
     * the duration exactly, and the label must read the given text.
     */
    private static void assertDragToTheEndReaches(EditPreviewFragment timeline, android.widget.TextView time,
        long durationMs, String label) throws Exception {
        assertEquals(durationMs, HuaweiVideoEditor.getInstance().getTimeLine().getDuration());
        timeline.scrollView.scrollTo(timeline.mlTimelineView.getTimeLineWidth(), 0);
        idleUntil(() -> false, 300);
        assertEquals(durationMs, HuaweiVideoEditor.getInstance().getTimeLine().getCurrentTime());
        assertEquals(label, time.getText().toString());
    }

    /**
     * Waits up to 1 s for the text. If it is still not found, the menu list is scrolled one
     * position at a time until the text appears or the list ends. It then clicks the nearest view,
     * or ancestor, that has a click listener. It fails with "no <text>" if nothing is found.
     */
    private static void clickText(VideoClipsActivity activity, String text) throws Exception {
        idleUntil(() -> Screens.find(activity.getWindow().getDecorView(), text) != null, 1000);
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        // Menu entries beyond the screen's width are only laid out once scrolled to.
        androidx.recyclerview.widget.RecyclerView menu = findList(activity.findViewById(R.id.video_clips_menu));
        for (int i = 0; view == null && menu != null && i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            idleUntil(() -> false, 50);
            view = Screens.find(activity.getWindow().getDecorView(), text);
        }
        assertNotNull("no " + text, view);
        // The matched text view itself may not be clickable, so the walk climbs to the first
        // ancestor with a listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search that returns the first RecyclerView at or under the view, or null when
     * there is none, in which case `clickText` skips scrolling.
     */
    private static androidx.recyclerview.widget.RecyclerView findList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
