package com.huawei.hms.videoshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.ml.mediacreative.Screens;
import com.huawei.hms.videoeditor.sdk.EngineHostBase;
import com.huawei.hms.videoshot.viewmodel.MediaShotViewModel;
import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;

/**
 * The shot screen, opened from the Clip tab's take-photo card, records a video from the (stand-in) camera,
 * takes a photo, and opens its filter and sticker panels; a tap while recording stops the recording in
 * either mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaShotActivityTest extends EngineHostBase {
    @Test
    public void recordsVideoTakesPhotoAndOpensPanels() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        silentMicrophone();
        // The Clip tab's take-photo card opens the shot screen.
        Screens.agreed();
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> false, 300);
        main.findViewById(R.id.home_take_photo).performClick();
        MediaShotActivity shot = Robolectric.buildActivity(MediaShotActivity.class,
            Screens.started(main, MediaShotActivity.class)).setup().get();
        MediaShotViewModel model = new ViewModelProvider(shot).get(MediaShotViewModel.class);
        // The camera preview starts on the main looper.
        idleUntil(() -> false, 1500);

        // Video mode (the default): one tap starts, the next stops and keeps the file.
        assertTrue(shot.findViewById(R.id.shot_mode_video).isSelected());
        shot.findViewById(R.id.shot_capture).performClick();
        idleUntil(() -> false, 600);
        shot.findViewById(R.id.shot_capture).performClick();
        assertEquals(1, model.mPathList.size());
        String video = model.mPathList.get(0);
        assertTrue(idleUntil(() -> new File(video).length() > 0, 10000));

        // Photo mode: a tap saves the current frame.
        shot.findViewById(R.id.shot_mode_photo).performClick();
        assertTrue(idleUntil(() -> shot.findViewById(R.id.shot_mode_photo).isSelected(), 1000));
        shot.findViewById(R.id.shot_capture).performClick();
        assertTrue(idleUntil(() -> model.mPathList.size() == 2, 10000));
        assertTrue(new File(model.mPathList.get(1)).length() > 0);

        shot.findViewById(R.id.shot_filter).performClick();
        assertEquals(R.id.shotFilterFragment,
            Navigation.findNavController(shot, R.id.nav_host_fragment_shot).getCurrentDestination().getId());
        shot.findViewById(R.id.shot_sticker).performClick();
        assertEquals(R.id.shotStickerFragment,
            Navigation.findNavController(shot, R.id.nav_host_fragment_shot).getCurrentDestination().getId());

        shot.findViewById(R.id.shot_close).performClick();
        assertTrue(shot.isFinishing());
    }

    @Test
    public void captureAfterSwitchingToPhotoStopsTheRecording() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        silentMicrophone();
        ShadowChoreographer.setPaused(true);
        MediaShotActivity shot = Robolectric.buildActivity(MediaShotActivity.class).setup().get();
        MediaShotViewModel model = new ViewModelProvider(shot).get(MediaShotViewModel.class);
        idleUntil(() -> false, 1500);

        // A recording started in video mode ends with the next tap, though photo mode was chosen meanwhile.
        shot.findViewById(R.id.shot_capture).performClick();
        idleUntil(() -> false, 600);
        shot.findViewById(R.id.shot_mode_photo).performClick();
        shot.findViewById(R.id.shot_capture).performClick();
        assertFalse(shot.findViewById(R.id.shot_capture).isSelected());
        assertEquals(1, model.mPathList.size());
        assertTrue(model.mPathList.get(0).endsWith(".mp4"));
    }
}
