package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.VideoModuleDetailActivity;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateDetailActivity;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateEditActivity;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.sdk.EngineHostBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;


/**
 * A7: using a template: the detail screen downloads it, the pick screen takes one clip per slot from the
 * gallery, the template editor composes them, and Save hands over to export (START intent, start mode 1).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateUseTest extends EngineHostBase {
    @Test
    public void pickMediaForTheSlotsComposeAndExport() throws Exception {
        StubServer.ensureStarted();
        // As in a fresh app process: no editor left over from the other tests of this JVM.
        HuaweiVideoEditor.mInstance = null;
        // Install-time grants of a real device (the materials client checks the network ones), and the storage ones.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two clips in the gallery for the template's two slots of 2 s.
        FakeMediaStore.install();
        FakeMediaStore.addVideo(TestMedia.video(dir, "beach.mp4", 320, 240, 3000L, true), 320, 240, 3000);
        FakeMediaStore.addVideo(TestMedia.video(dir, "dunes.mp4", 320, 240, 3000L, true), 320, 240, 3000);

        // The template's detail screen, opened from the catalogue.
        Screens.agreed();
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(0).select();
        assertTrue(idleUntil(() -> Screens.texts(main).contains("Seaside trip"), 10000));
        Screens.findText(main.getWindow().getDecorView(), "Seaside trip").performClick();
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class,
            Screens.started(main, TemplateDetailActivity.class)).setup().get();
        // "Use" turns on once the template is downloaded.
        assertTrue("template not ready", idleUntil(() -> detail.mStartUseTv.isEnabled(), 20000));
        idleUntil(() -> false, 700);
        detail.mStartUseTv.performClick();
        TemplateEditActivity edit = Robolectric.buildActivity(TemplateEditActivity.class,
            Screens.started(detail, TemplateEditActivity.class)).setup().get();

        // One clip per slot, from the videos tab.
        RecyclerView grid = edit.findViewById(R.id.module_pick_recycler);
        assertTrue(idleUntil(() -> grid.getChildCount() == 2, 5000));
        grid.getChildAt(0).findViewById(R.id.mask_view_pick_suggestion).performClick();
        grid.getChildAt(1).findViewById(R.id.mask_view_pick_suggestion).performClick();
        assertTrue(edit.findViewById(R.id.module_pick_next).isEnabled());
        edit.findViewById(R.id.module_pick_next).performClick();

        // The template editor composes the picked clips into the template and previews them.
        VideoModuleDetailActivity compose = Robolectric.buildActivity(VideoModuleDetailActivity.class,
            Screens.started(edit, VideoModuleDetailActivity.class)).setup().get();
        assertTrue("not composed", idleUntil(() -> compose.findViewById(R.id.tv_save) != null
            && Screens.texts(compose).size() > 0, 10000));
        assertEquals(R.id.videoModuleEditFragment, Navigation.findNavController(compose,
            R.id.nav_host_fragment_module_detail).getCurrentDestination().getId());
        idleUntil(() -> false, 1500);

        // Save: the export screen is asked for with the template's id.
        compose.findViewById(R.id.tv_save).performClick();
        Intent export = shadowOf(compose).getNextStartedActivity();
        assertNotNull(export);
        assertEquals(GenerateApplication.START_ACTION, export.getAction());
        assertEquals(GenerateApplication.START_MODE_WITH_EXPORT, export.getIntExtra(GenerateApplication.START_MODE, 0));
        assertEquals("1001", export.getStringExtra(GenerateApplication.TEMPLATE_ID));
    }
}
