package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.VideoModuleDetailActivity;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateDetailActivity;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateEditActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.module.VideoModuleEditFragment;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.sdk.EngineHostBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.TestMedia;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVECutAble;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.MediaPickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;


/**
 * Using a template: the detail screen downloads it, the pick screen takes one clip per slot from the
 * gallery, the template editor composes them, crops a slot and replaces its clip (from the gallery or the
 * camera), and Save hands over to export (START intent, start mode 1). An AI face template gets its video
 * from the AI template service when its photo is replaced; a photo with two faces first opens the page to
 * choose one.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateUseTest extends EngineHostBase {
    @Test
    public void pickMediaForTheSlotsComposeAndExport() throws Exception {
        // Two clips in the gallery for the template's two slots of 2 s.
        setUpApp(Manifest.permission.CAMERA);
        FakeMediaStore.addVideo(TestMedia.video(dir, "beach.mp4", 320, 240, 3000L, true), 320, 240, 3000);
        FakeMediaStore.addVideo(TestMedia.video(dir, "dunes.mp4", 320, 240, 3000L, true), 320, 240, 3000);
        VideoModuleDetailActivity compose = useTemplate("Travel", "Seaside trip", R.id.module_pick_video_tab, 2);
        NavController nav = Navigation.findNavController(compose, R.id.nav_host_fragment_module_detail);
        RecyclerView slots = compose.findViewById(R.id.choice_recyclerview);

        // Crop the second slot: its crop page opens, and its tick hands the cut back to that slot's clip.
        slots.getChildAt(1).performClick();
        compose.findViewById(R.id.crop).performClick();
        assertTrue("no crop page", idleUntil(() -> compose.findViewById(R.id.card_add) != null, 5000));
        idleUntil(() -> false, 1000);
        compose.findViewById(R.id.card_add).performClick();
        assertTrue(idleUntil(() -> nav.getCurrentDestination().getId() == R.id.videoModuleEditFragment, 5000));
        HVEAsset second = HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0).getAssets().get(1);
        assertNotNull("crop not applied", ((HVECutAble) second).getHVECut());

        // Replace the second slot's clip with the first slot's, through the picker in replace mode.
        compose.findViewById(R.id.repalce).performClick();
        assertTrue("no replace page", idleUntil(() -> compose.findViewById(R.id.module_pick_recycler) != null, 5000));
        RecyclerView replaceGrid = compose.findViewById(R.id.module_pick_recycler);
        assertTrue(idleUntil(() -> replaceGrid.getChildCount() == 2, 5000));
        replaceGrid.getChildAt(0).findViewById(R.id.mask_view_pick_suggestion).performClick();
        compose.findViewById(R.id.module_pick_next).performClick();
        HVEVideoLane lane = HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0);
        assertTrue("not replaced", idleUntil(() -> nav.getCurrentDestination().getId() == R.id.videoModuleEditFragment
            && lane.getAssets().get(1).getPath().equals(lane.getAssets().get(0).getPath()), 10000));
        idleUntil(() -> false, 1500);

        // Shoot a new clip for the second slot: the camera app writes it where the editor asks.
        compose.findViewById(R.id.camera).performClick();
        Intent shoot = shadowOf(compose).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shoot.getAction());
        VideoModuleEditFragment editor = (VideoModuleEditFragment) compose.getSupportFragmentManager()
            .findFragmentById(R.id.nav_host_fragment_module_detail).getChildFragmentManager()
            .findFragmentByTag(String.valueOf(R.id.videoModuleEditFragment));
        Files.copy(new File(TestMedia.video(dir, "shot.mp4", 320, 240, 3000L, true)).toPath(),
            new File(editor.path).toPath());
        shadowOf(compose).receiveResult(shoot, Activity.RESULT_OK, null);
        assertTrue("shot not used", idleUntil(() -> !lane.getAssets().get(1).getPath().equals(
            lane.getAssets().get(0).getPath()), 10000));
        idleUntil(() -> false, 1500);

        // Save: the export screen is asked for with the template's id.
        compose.findViewById(R.id.tv_save).performClick();
        Intent export = shadowOf(compose).getNextStartedActivity();
        assertNotNull(export);
        assertEquals(GenerateApplication.START_ACTION, export.getAction());
        assertEquals(GenerateApplication.START_MODE_WITH_EXPORT, export.getIntExtra(GenerateApplication.START_MODE, 0));
        assertEquals("1001", export.getStringExtra(GenerateApplication.TEMPLATE_ID));
        assertEquals(editor.path, export.getStringArrayListExtra(GenerateApplication.MATERIAL_DATA).get(1));
    }

    @Test
    public void replacingTheFaceOfAnAiFaceTemplateFetchesItsVideo() throws Exception {
        // A skin-coloured photo (one face to the face stand-in) for the single slot of the AI face template.
        setUpApp();
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(224, 172, 140));
        // Replacing the photo counts its faces (one: no face to choose) and puts the AI template service's
        // video of the template in the slot.
        replaceSmilingFacePhoto(face, "face.png");
        HVEVideoLane lane = HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0);
        assertTrue("no AI video", idleUntil(() -> lane.getAssets().get(0).getPath().endsWith(".mp4"), 20000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoWithTwoFacesOpensTheChooseAFacePageAndTheChosenFaceIsUsed() throws Exception {
        // Two skin-coloured patches apart on a dark ground: two faces to the face stand-in.
        setUpApp();
        Bitmap faces = Bitmap.createBitmap(120, 64, Bitmap.Config.ARGB_8888);
        faces.eraseColor(Color.rgb(20, 40, 90));
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        new Canvas(faces).drawRect(10, 12, 50, 52, skin);
        new Canvas(faces).drawRect(70, 12, 110, 52, skin);
        // Replacing the photo counts its faces: with two, the page to choose one opens and offers both.
        VideoModuleDetailActivity compose = replaceSmilingFacePhoto(faces, "two.png");
        NavController nav = Navigation.findNavController(compose, R.id.nav_host_fragment_module_detail);
        assertTrue("no choose-a-face page", idleUntil(
            () -> nav.getCurrentDestination().getId() == R.id.videoModuleSourceEditFragment, 20000));
        assertTrue("faces not offered", idleUntil(() -> {
            RecyclerView choices = compose.findViewById(R.id.rv_resource_checked_list);
            return choices != null && choices.getAdapter() != null && choices.getAdapter().getItemCount() == 2;
        }, 10000));

        // The second face chosen, the AI template service makes the video of it for the slot.
        RecyclerView choices = compose.findViewById(R.id.rv_resource_checked_list);
        assertTrue(idleUntil(() -> choices.getChildCount() == 2, 5000));
        choices.getChildAt(1).performClick();
        compose.findViewById(R.id.tv_next).performClick();
        HVEVideoLane lane = HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0);
        assertTrue("no AI video", idleUntil(() -> nav.getCurrentDestination().getId() == R.id.videoModuleEditFragment
            && lane.getAssets().get(0).getPath().endsWith(".mp4"), 20000));
    }

    @Test
    public void replacingThePhotoOfAnAiFaceTemplateWithAClipPutsTheClipInTheSlot() throws Exception {
        setUpApp();
        File photo = new File(dir, "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FakeMediaStore.addImage(photo.getPath(), 64, 64);
        String clip = TestMedia.video(dir, "wave.mp4", 320, 240, 3000L, true);
        FakeMediaStore.addVideo(clip, 320, 240, 3000);
        VideoModuleDetailActivity compose = useTemplate("Relay", "Smiling face", R.id.module_pick_picture_tab, 1);
        VideoModuleEditFragment editor = (VideoModuleEditFragment) compose.getSupportFragmentManager()
            .findFragmentById(R.id.nav_host_fragment_module_detail).getChildFragmentManager()
            .findFragmentByTag(String.valueOf(R.id.videoModuleEditFragment));

        // The clip replaces the photo from the picker's video tab: it takes the slot and the compose dialog closes.
        compose.findViewById(R.id.repalce).performClick();
        assertTrue(idleUntil(() -> compose.findViewById(R.id.module_pick_recycler) != null, 5000));
        RecyclerView grid = compose.findViewById(R.id.module_pick_recycler);
        // Another test's recording may still reach the gallery, so the clip is found by its path.
        assertTrue(idleUntil(() -> shownAt(grid, clip) >= 0, 5000));
        grid.getChildAt(shownAt(grid, clip)).findViewById(R.id.mask_view_pick_suggestion).performClick();
        compose.findViewById(R.id.module_pick_next).performClick();
        HVEVideoLane lane = HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0);
        assertTrue("still composing", idleUntil(() -> lane.getAssets().get(0).getPath().equals(clip)
            && !editor.mComposeDialog.isShowing(), 10000));
    }

    private static int shownAt(RecyclerView grid, String path) {
        List<MediaData> items = ((MediaPickAdapter) grid.getAdapter()).getCurrentList();
        for (int i = 0; items != null && i < items.size() && i < grid.getChildCount(); i++) {
            if (path.equals(items.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the "Smiling face" template with the photo as the gallery's one picture, and replaces the slot's photo
     * with it.
     */
    private VideoModuleDetailActivity replaceSmilingFacePhoto(Bitmap picture, String name) throws Exception {
        File photo = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FakeMediaStore.addImage(photo.getPath(), picture.getWidth(), picture.getHeight());
        VideoModuleDetailActivity compose = useTemplate("Relay", "Smiling face", R.id.module_pick_picture_tab, 1);
        compose.findViewById(R.id.repalce).performClick();
        assertTrue(idleUntil(() -> compose.findViewById(R.id.module_pick_recycler) != null, 5000));
        compose.findViewById(R.id.module_pick_picture_tab).performClick();
        RecyclerView grid = compose.findViewById(R.id.module_pick_recycler);
        assertTrue(idleUntil(() -> grid.getChildCount() == 1, 5000));
        grid.getChildAt(0).findViewById(R.id.mask_view_pick_suggestion).performClick();
        compose.findViewById(R.id.module_pick_next).performClick();
        return compose;
    }

    private void setUpApp(String... grants) {
        StubServer.ensureStarted();
        // As in a fresh app process: no editor left over from the other tests of this JVM.
        HuaweiVideoEditor.mInstance = null;
        // and no file provider roots kept from another test's folders.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Install-time grants of a real device (the materials client checks the network ones), and the storage ones.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getApplication()).grantPermissions(grants);
        FakeMediaStore.install();
    }

    /**
     * Opens the named template from its column of the catalogue, picks the first items of the given gallery
     * tab for its slots and returns the composed template editor.
     */
    private VideoModuleDetailActivity useTemplate(String column, String name, int tab, int slots) throws Exception {
        Screens.agreed();
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(0).select();
        assertTrue(idleUntil(() -> Screens.texts(main).contains(column), 10000));
        Screens.findText(main.getWindow().getDecorView(), column).performClick();
        assertTrue(idleUntil(() -> Screens.texts(main).contains(name), 10000));
        Screens.findText(main.getWindow().getDecorView(), name).performClick();
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class,
            Screens.started(main, TemplateDetailActivity.class)).setup().get();
        // "Use" turns on once the template is downloaded.
        assertTrue("template not ready", idleUntil(() -> detail.mStartUseTv.isEnabled(), 20000));
        idleUntil(() -> false, 700);
        detail.mStartUseTv.performClick();
        TemplateEditActivity edit = Robolectric.buildActivity(TemplateEditActivity.class,
            Screens.started(detail, TemplateEditActivity.class)).setup().get();

        // One item per slot.
        edit.findViewById(tab).performClick();
        RecyclerView grid = edit.findViewById(R.id.module_pick_recycler);
        assertTrue(idleUntil(() -> grid.getChildCount() == slots, 5000));
        for (int i = 0; i < slots; i++) {
            grid.getChildAt(i).findViewById(R.id.mask_view_pick_suggestion).performClick();
        }
        assertTrue(edit.findViewById(R.id.module_pick_next).isEnabled());
        edit.findViewById(R.id.module_pick_next).performClick();

        // The template editor composes the picked media into the template and previews them.
        VideoModuleDetailActivity compose = Robolectric.buildActivity(VideoModuleDetailActivity.class,
            Screens.started(edit, VideoModuleDetailActivity.class)).setup().get();
        assertTrue("not composed", idleUntil(() -> compose.findViewById(R.id.tv_save) != null
            && Screens.texts(compose).size() > 0, 10000));
        assertEquals(R.id.videoModuleEditFragment, Navigation.findNavController(compose,
            R.id.nav_host_fragment_module_detail).getCurrentDestination().getId());
        idleUntil(() -> false, 1500);
        return compose;
    }
}
